/*
 * Stand-in for com.blacksquircle.ui.language.groovy.GroovyLanguage (language-base 2.1.2 API), written from its use
 * in epic/studio/common/CodeLanguage.java: Groovy highlighting rules on the shared RegexLanguage.
 */
package com.blacksquircle.ui.language.groovy;

import com.blacksquircle.ui.language.base.model.ColorScheme;
import com.blacksquircle.ui.language.simple.RegexLanguage;

public class GroovyLanguage extends RegexLanguage {
    private static final String[] KEYWORDS = {
            "abstract", "as", "assert", "boolean", "break", "byte", "case", "catch", "char", "class",
            "continue", "def", "default", "do", "double", "else", "enum", "extends", "final", "finally",
            "float", "for", "if", "implements", "import", "in", "instanceof", "int", "interface", "long",
            "new", "package", "private", "protected", "public", "return", "short", "static", "super",
            "switch", "synchronized", "this", "throw", "throws", "trait", "try", "var", "void", "while"
    };

    public GroovyLanguage() {
        super("groovy", true, KEYWORDS,
                rule("\\A#!.*", ColorScheme::getCommentColor),
                rule(SLASH_COMMENT, ColorScheme::getCommentColor),
                rule(BLOCK_COMMENT, ColorScheme::getCommentColor),
                rule("\"\"\"[\\s\\S]*?(?:\"\"\"|\\z)|'''[\\s\\S]*?(?:'''|\\z)", ColorScheme::getStringColor),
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
