/*
 * Shared part of the stand-ins for the com.blacksquircle.ui.language.* languages (written from
 * their use in epic/studio/common/CodeLanguage.java and the editorkit TextProcessor): a Language
 * whose styler colours the text with an ordered list of regex rules, whose parser checks that
 * brackets outside comments and strings are balanced, and whose suggestions are the language's
 * keywords plus the words typed in the editor.
 */
package com.blacksquircle.ui.language.simple;

import com.blacksquircle.ui.language.base.Language;
import com.blacksquircle.ui.language.base.exception.ParseException;
import com.blacksquircle.ui.language.base.model.ColorScheme;
import com.blacksquircle.ui.language.base.model.ParseResult;
import com.blacksquircle.ui.language.base.model.Suggestion;
import com.blacksquircle.ui.language.base.parser.LanguageParser;
import com.blacksquircle.ui.language.base.provider.SuggestionProvider;
import com.blacksquircle.ui.language.base.span.StyleSpan;
import com.blacksquircle.ui.language.base.span.SyntaxHighlightSpan;
import com.blacksquircle.ui.language.base.styler.LanguageStyler;
import com.blacksquircle.ui.language.base.utils.WordsManager;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.ToIntFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class RegexLanguage implements Language, LanguageStyler, LanguageParser, SuggestionProvider {
    public static final String SLASH_COMMENT = "//.*";
    public static final String BLOCK_COMMENT = "/\\*[\\s\\S]*?(?:\\*/|\\z)";
    public static final String HASH_COMMENT = "(?<![^\\s;])#.*";
    public static final String DOUBLE_QUOTED = "\"(?:[^\"\\\\\\n]|\\\\.)*\"?";
    public static final String SINGLE_QUOTED = "'(?:[^'\\\\\\n]|\\\\.)*'?";
    public static final String NUMBER = "\\b(?:0[xX][0-9a-fA-F_]+|\\d[\\d_]*(?:\\.\\d+)?(?:[eE][+-]?\\d+)?)[fFdDlL]?\\b";
    public static final String METHOD = "\\b[A-Za-z_$][\\w$]*(?=\\s*\\()";
    public static final String TYPE = "\\b[A-Z][\\w$]*\\b";
    public static final String OPERATOR = "[-+*/%=<>!&|^~?:]+";

    private static final String BRACKETS = "([{)]}";

    private final String name;
    private final boolean checkBrackets;
    private final Set<Suggestion> keywords = new HashSet<>();
    private final WordsManager wordsManager = new WordsManager();
    private final Rules rules;

    protected RegexLanguage(String name, boolean checkBrackets, String[] keywords, Rule... rules) {
        this.name = name;
        this.checkBrackets = checkBrackets;
        for (String keyword : keywords) {
            this.keywords.add(new Suggestion(Suggestion.Type.WORD, keyword, ""));
        }
        this.rules = new Rules(rules);
    }

    /** Colours every match of regex with the colour the scheme gives. */
    protected static Rule rule(String regex, ToIntFunction<ColorScheme> color) {
        return new Rule(regex, color, null);
    }

    /** Colours the parts of every match of regex with the inner rules; the rest stays plain. */
    protected static Rule nested(String regex, Rule... inner) {
        return new Rule(regex, null, new Rules(inner));
    }

    protected static String words(String... words) {
        return "\\b(?:" + String.join("|", words) + ")\\b";
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public LanguageParser getParser() {
        return this;
    }

    @Override
    public SuggestionProvider getProvider() {
        return this;
    }

    @Override
    public LanguageStyler getStyler() {
        return this;
    }

    @Override
    public List<SyntaxHighlightSpan> execute(String source, ColorScheme scheme) {
        List<SyntaxHighlightSpan> spans = new ArrayList<>();
        rules.style(source, 0, source.length(), scheme, spans);
        return spans;
    }

    @Override
    public ParseResult execute(String name, String source) {
        if (!checkBrackets) {
            return new ParseResult(null);
        }
        Deque<Integer> open = new ArrayDeque<>();
        Matcher matcher = rules.pattern.matcher(source);
        int from = 0;
        while (true) {
            boolean found = matcher.find();
            int to = found ? matcher.start() : source.length();
            for (int i = from; i < to; i++) {
                int kind = BRACKETS.indexOf(source.charAt(i));
                if (kind >= 0 && kind < 3) {
                    open.push(i);
                } else if (kind >= 3) {
                    if (open.isEmpty() || BRACKETS.indexOf(source.charAt(open.peek())) != kind - 3) {
                        return new ParseResult(error("Unexpected '" + source.charAt(i) + "'", source, i));
                    }
                    open.pop();
                }
            }
            if (!found) {
                break;
            }
            from = matcher.end();
        }
        if (!open.isEmpty()) {
            return new ParseResult(error("Unclosed '" + source.charAt(open.peek()) + "'", source, open.peek()));
        }
        return new ParseResult(null);
    }

    private static ParseException error(String message, String source, int index) {
        int lineStart = source.lastIndexOf('\n', index - 1) + 1;
        int line = 1;
        for (int i = 0; i < lineStart; i++) {
            if (source.charAt(i) == '\n') {
                line++;
            }
        }
        return new ParseException(message, line, index - lineStart + 1);
    }

    @Override
    public Set<Suggestion> getAll() {
        Set<Suggestion> all = wordsManager.getWords();
        all.addAll(keywords);
        return all;
    }

    @Override
    public void processLine(int lineNumber, String text) {
        wordsManager.processLine(lineNumber, text);
    }

    @Override
    public void deleteLine(int lineNumber) {
        wordsManager.deleteLine(lineNumber);
    }

    @Override
    public void clearLines() {
        wordsManager.clearLines();
    }

    protected static final class Rule {
        private final String regex;
        private final ToIntFunction<ColorScheme> color;
        private final Rules inner;

        private Rule(String regex, ToIntFunction<ColorScheme> color, Rules inner) {
            this.regex = regex;
            this.color = color;
            this.inner = inner;
        }
    }

    /** The rules joined into one alternation; where two rules match at one place the earlier wins. */
    private static final class Rules {
        private final Rule[] rules;
        private final int[] groups;
        private final Pattern pattern;

        private Rules(Rule[] rules) {
            this.rules = rules;
            this.groups = new int[rules.length];
            StringBuilder regex = new StringBuilder();
            int group = 1;
            for (int i = 0; i < rules.length; i++) {
                if (i > 0) {
                    regex.append('|');
                }
                regex.append('(').append(rules[i].regex).append(')');
                groups[i] = group;
                group += 1 + Pattern.compile(rules[i].regex).matcher("").groupCount();
            }
            this.pattern = Pattern.compile(regex.toString(), Pattern.MULTILINE);
        }

        private void style(String source, int start, int end, ColorScheme scheme, List<SyntaxHighlightSpan> spans) {
            Matcher matcher = pattern.matcher(source).region(start, end).useTransparentBounds(true);
            while (matcher.find()) {
                for (int i = 0; i < rules.length; i++) {
                    if (matcher.start(groups[i]) != -1) {
                        Rule rule = rules[i];
                        if (rule.inner != null) {
                            rule.inner.style(source, matcher.start(), matcher.end(), scheme, spans);
                        } else {
                            StyleSpan style = new StyleSpan(rule.color.applyAsInt(scheme), false, false, false, false);
                            spans.add(new SyntaxHighlightSpan(style, matcher.start(), matcher.end()));
                        }
                        break;
                    }
                }
            }
        }
    }
}
