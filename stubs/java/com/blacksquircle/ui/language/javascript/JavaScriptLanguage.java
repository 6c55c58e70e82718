/*
 * Stand-in for com.blacksquircle.ui.language.javascript.JavaScriptLanguage (language-base 2.1.2 API), written from its use
 * in epic/studio/common/CodeLanguage.java: JavaScript highlighting rules on the shared RegexLanguage.
 */
package com.blacksquircle.ui.language.javascript;

import com.blacksquircle.ui.language.base.model.ColorScheme;
import com.blacksquircle.ui.language.simple.RegexLanguage;

public class JavaScriptLanguage extends RegexLanguage {
    private static final String[] KEYWORDS = {
            "async", "await", "break", "case", "catch", "class", "const", "continue", "debugger", "default",
            "delete", "do", "else", "export", "extends", "finally", "for", "function", "if", "import", "in",
            "instanceof", "let", "new", "of", "return", "static", "super", "switch", "this", "throw", "try",
            "typeof", "var", "void", "while", "with", "yield"
    };

    public JavaScriptLanguage() {
        super("javascript", true, KEYWORDS,
                rule(SLASH_COMMENT, ColorScheme::getCommentColor),
                rule(BLOCK_COMMENT, ColorScheme::getCommentColor),
                rule(DOUBLE_QUOTED, ColorScheme::getStringColor),
                rule(SINGLE_QUOTED, ColorScheme::getStringColor),
                rule("`(?:[^`\\\\]|\\\\[\\s\\S])*`?", ColorScheme::getStringColor),
                rule(words("true", "false", "null", "undefined", "NaN", "Infinity"), ColorScheme::getLangConstColor),
                rule(words(KEYWORDS), ColorScheme::getKeywordColor),
                rule(NUMBER, ColorScheme::getNumberColor),
                rule(METHOD, ColorScheme::getMethodColor),
                rule(TYPE, ColorScheme::getTypeColor),
                rule(OPERATOR, ColorScheme::getOperatorColor));
    }
}
