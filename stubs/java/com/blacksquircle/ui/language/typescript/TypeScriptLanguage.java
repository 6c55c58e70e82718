/*
 * Stand-in for com.blacksquircle.ui.language.typescript.TypeScriptLanguage (language-base 2.1.2 API), written from its use
 * in epic/studio/common/CodeLanguage.java: TypeScript highlighting rules on the shared RegexLanguage.
 */
package com.blacksquircle.ui.language.typescript;

import com.blacksquircle.ui.language.base.model.ColorScheme;
import com.blacksquircle.ui.language.simple.RegexLanguage;

public class TypeScriptLanguage extends RegexLanguage {
    private static final String[] KEYWORDS = {
            "abstract", "any", "as", "async", "await", "bigint", "boolean", "break", "case", "catch", "class",
            "const", "continue", "declare", "default", "delete", "do", "else", "enum", "export", "extends",
            "finally", "for", "function", "if", "implements", "import", "in", "infer", "instanceof",
            "interface", "is", "keyof", "let", "module", "namespace", "never", "new", "number", "object", "of",
            "private", "protected", "public", "readonly", "return", "static", "string", "super", "switch",
            "symbol", "this", "throw", "try", "type", "typeof", "unknown", "var", "void", "while", "yield"
    };

    public TypeScriptLanguage() {
        super("typescript", true, KEYWORDS,
                rule(SLASH_COMMENT, ColorScheme::getCommentColor),
                rule(BLOCK_COMMENT, ColorScheme::getCommentColor),
                rule(DOUBLE_QUOTED, ColorScheme::getStringColor),
                rule(SINGLE_QUOTED, ColorScheme::getStringColor),
                rule("`(?:[^`\\\\]|\\\\[\\s\\S])*`?", ColorScheme::getStringColor),
                rule("@[A-Za-z_][\\w.]*", ColorScheme::getPreprocessorColor),
                rule(words("true", "false", "null", "undefined", "NaN", "Infinity"), ColorScheme::getLangConstColor),
                rule(words(KEYWORDS), ColorScheme::getKeywordColor),
                rule(NUMBER, ColorScheme::getNumberColor),
                rule(METHOD, ColorScheme::getMethodColor),
                rule(TYPE, ColorScheme::getTypeColor),
                rule(OPERATOR, ColorScheme::getOperatorColor));
    }
}
