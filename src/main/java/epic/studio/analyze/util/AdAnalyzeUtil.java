/*
 * Locates smali method blocks in a text and turns a block's header into a MethodInfo. Either
 * parseAllMethodBlocks method maps each block's text to its character range; getMethodInfo takes
 * such a map and a range [start, end] and parses a block that encloses it through
 * parseMethodBlockCode. ClassDefToJavaClass turns a dexlib2 class descriptor into a dotted name.
 */
package epic.studio.analyze.util;

import epic.studio.analyze.entity.MethodInfo;
import epic.studio.analyze.entity.MethodPosition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jf.dexlib2.iface.ClassDef;

public class AdAnalyzeUtil {
    /**
     * Only the first .method header counts: group 1 is the name before '(' and group 2 the
     * descriptor text up to the first ')'. For ".method public static foo(Ljava/lang/String;I)V"
     * the result is foo with [java.lang.String.class, I]; no header gives null.
     */
    public static MethodInfo parseMethodBlockCode(String methodBlock) {
        Pattern pattern = Pattern.compile("\\s*\\.method\\s+.*?\\s+([^ ]+)\\((.*?)\\)");
        Matcher matcher = pattern.matcher(methodBlock);

        if (matcher.find()) {
            String methodName = matcher.group(1);
            String paramsPart = matcher.group(2); // 参数部分
            List<String> params = new ArrayList<>();//参数

            if (!paramsPart.isEmpty()) {
                // Splits after each ';'. The lookahead never blocks a split because the captured
                // text holds no ')', and split drops trailing empty pieces.
                String[] splitParams = paramsPart.split("(?<=;)(?![^\\(]*\\))");
                for (String param : splitParams) {
                    String paramType = param.replace('/', '.').replace(";","");
                    // Only 'L' class types get the .class suffix; primitive letters and '[' array
                    // types stay as they are.
                    if(paramType.charAt(0)=='L'){
                        paramType = paramType.substring(1) + ".class";
                    }
                    params.add(paramType);
                }
            }
            return MethodInfo.builder().methodName(methodName).paramTypes(params).build();
        }
        return null;
    }



    public static MethodInfo getMethodInfo(Map<String, MethodPosition> methodBlocks,int start,int end){
        // HashMap order is unspecified, so when several blocks enclose the range, which one is
        // returned is not fixed.
        for (Map.Entry<String, MethodPosition> methodBlock :methodBlocks.entrySet()) {
            MethodPosition methodPosition = methodBlock.getValue();
            if(methodPosition.getStart()<=start && methodPosition.getEnd()>=end){
                MethodInfo methodInfo = AdAnalyzeUtil.parseMethodBlockCode(methodBlock.getKey());
                if(methodInfo != null){
                    return methodInfo;
                }
            }
        }
        return null;
    }

    // 使用正则表达式解析所有 .method 块并获取位置
    public static Map<String, MethodPosition> parseAllMethodBlocksWithPositions(String text) {
        Map<String, MethodPosition> methodBlocks = new HashMap<>();

        // 匹配从 .method 开始到 .end method 结尾的方法块
        Pattern pattern = Pattern.compile("\\.method.*?\\.end method", Pattern.DOTALL | Pattern.MULTILINE);
        Matcher matcher = pattern.matcher(text);

        while (matcher.find()) {
            String methodBlock = matcher.group();  // 提取方法块内容
            int startIndex = matcher.start();  // 方法块的起始位置
            int endIndex = matcher.end();      // 方法块的结束位置

            // Identical block texts share one key, keeping the last range; the end offset is
            // exclusive, as Matcher.end() is.
            methodBlocks.put(methodBlock, new MethodPosition(startIndex, endIndex));
        }

        return methodBlocks;
    }

    // 遍历每一行提取 .method 块
    public static Map<String, MethodPosition> parseAllMethodBlocksByLines(String text) {
        Map<String, MethodPosition> methodBlocks = new HashMap<>();
        String[] lines = text.split("\n");

        StringBuilder currentMethodBlock = new StringBuilder();
        int startIndex = -1;
        int currentCharCount = 0;  // 当前字符计数，用于跟踪字符偏移量

        for (String line : lines) {
            // Offsets count one terminator per line: for ".method a()V\n.end method\n" the block
            // starts at 0 and ends at 13 + 12 = 25, the text length.
            int lineLength = line.length() + 1;  // 每行的字符长度（含换行符）

            if (line.trim().startsWith(".method")) {
                // 找到方法块的开始
                currentMethodBlock.setLength(0);  // 清空 StringBuilder
                currentMethodBlock.append(line).append("\n");
                startIndex = currentCharCount;  // 方法块开始的字符位置
            } else if (line.trim().equals(".end method")) {
                // 找到方法块的结束
                int endIndex = currentCharCount + lineLength;

                // 保存方法块及其字符位置
                methodBlocks.put(currentMethodBlock.toString(), new MethodPosition(startIndex, endIndex));
                // startIndex is not reset, so lines after a block are collected until the next
                // .method clears the builder; the ".end method" line itself is never stored.
                currentMethodBlock.setLength(0);  // 清空以便解析下一个方法
            } else if (startIndex != -1) {
                // 继续收集方法块内容
                currentMethodBlock.append(line).append("\n");
            }

            // 更新字符计数
            currentCharCount += lineLength;
        }

        return methodBlocks;
    }


    // 转换为类名
    public static String ClassDefToJavaClass(ClassDef classDef) {
        // Drops the first and last character, so "Lcom/foo/Bar;" becomes "com.foo.Bar".
        String name = classDef.getType().replace("/", ".");
        return name.substring(1,name.length()-1);
    }
}
