/*
 * Stand-in for com.blacksquircle.ui.language.smali.SmaliLanguage (language-base 2.1.2 API), written from its use
 * in epic/studio/common/CodeLanguage.java: smali highlighting rules on the shared RegexLanguage.
 */
package com.blacksquircle.ui.language.smali;

import com.blacksquircle.ui.language.base.model.ColorScheme;
import com.blacksquircle.ui.language.simple.RegexLanguage;

public class SmaliLanguage extends RegexLanguage {
    private static final String[] KEYWORDS = {
            "public", "private", "protected", "static", "final", "synchronized", "volatile", "bridge",
            "transient", "varargs", "native", "interface", "abstract", "strictfp", "synthetic", "annotation",
            "enum", "constructor", "declared-synchronized", "system", "runtime", "build"
    };

    public SmaliLanguage() {
        super("smali", false, KEYWORDS,
                rule("#.*", ColorScheme::getCommentColor),
                rule(DOUBLE_QUOTED, ColorScheme::getStringColor),
                rule(SINGLE_QUOTED, ColorScheme::getStringColor),
                rule("\\.(?:end\\s+)?[a-z-]+", ColorScheme::getPreprocessorColor),
                rule("\\b[vp]\\d+\\b", ColorScheme::getVariableColor),
                rule("\\[*L[^;\\s\"]+;", ColorScheme::getTypeColor),
                rule(":[\\w$]+", ColorScheme::getLangConstColor),
                rule("(?<=->)[\\w$<>]+", ColorScheme::getMethodColor),
                rule("(?<=^[ \\t]{0,64})[a-z][a-z0-9-]*(?:/[a-z0-9-]+)*\\b(?!-)", ColorScheme::getKeywordColor),
                rule("\\b(?:" + String.join("|", KEYWORDS) + ")(?![\\w-])", ColorScheme::getKeywordColor),
                rule("-?\\b0x[0-9a-fA-F]+[LtsS]?\\b|-?\\b\\d+\\b", ColorScheme::getNumberColor),
                rule("->|=", ColorScheme::getOperatorColor));
    }
}
