/*
 * Stand-in for com.blacksquircle.ui.language.java.JavaLanguage (language-base 2.1.2 API), written from its use
 * in epic/studio/common/CodeLanguage.java: Java highlighting rules on the shared RegexLanguage.
 */
package com.blacksquircle.ui.language.java;

import com.blacksquircle.ui.language.base.model.ColorScheme;
import com.blacksquircle.ui.language.simple.RegexLanguage;

public class JavaLanguage extends RegexLanguage {
    private static final String[] KEYWORDS = {
            "abstract", "assert", "boolean", "break", "byte", "case", "catch", "char", "class", "const",
            "continue", "default", "do", "double", "else", "enum", "extends", "final", "finally", "float",
            "for", "goto", "if", "implements", "import", "instanceof", "int", "interface", "long", "native",
            "new", "package", "private", "protected", "public", "return", "short", "static", "strictfp",
            "super", "switch", "synchronized", "this", "throw", "throws", "transient", "try", "var", "void",
            "volatile", "while", "record", "yield"
    };

    public JavaLanguage() {
        super("java", true, KEYWORDS,
                rule(SLASH_COMMENT, ColorScheme::getCommentColor),
                rule(BLOCK_COMMENT, ColorScheme::getCommentColor),
                rule(DOUBLE_QUOTED, ColorScheme::getStringColor),
                rule(SINGLE_QUOTED, ColorScheme::getStringColor),
                rule("@[A-Za-z_][\\w.]*", ColorScheme::getPreprocessorColor),
                rule(words("true", "false", "null"), ColorScheme::getLangConstColor),
                rule(words(KEYWORDS), ColorScheme::getKeywordColor),
                rule(NUMBER, ColorScheme::getNumberColor),
                rule(METHOD, ColorScheme::getMethodColor),
                rule(TYPE, ColorScheme::getTypeColor),
                rule(OPERATOR, ColorScheme::getOperatorColor));
    }
}
