/*
 * Stand-in for com.blacksquircle.ui.language.css.CssLanguage (language-base 2.1.2 API), written from its use
 * in epic/studio/common/CodeLanguage.java: CSS highlighting rules on the shared RegexLanguage.
 */
package com.blacksquircle.ui.language.css;

import com.blacksquircle.ui.language.base.model.ColorScheme;
import com.blacksquircle.ui.language.simple.RegexLanguage;

public class CssLanguage extends RegexLanguage {
    private static final String[] KEYWORDS = {
            "background", "background-color", "border", "border-radius", "bottom", "color", "display", "flex",
            "float", "font-family", "font-size", "font-weight", "height", "left", "line-height", "margin",
            "opacity", "overflow", "padding", "position", "right", "text-align", "top", "width", "z-index"
    };

    public CssLanguage() {
        super("css", true, KEYWORDS,
                rule(BLOCK_COMMENT, ColorScheme::getCommentColor),
                rule(DOUBLE_QUOTED, ColorScheme::getStringColor),
                rule(SINGLE_QUOTED, ColorScheme::getStringColor),
                rule("@[\\w-]+", ColorScheme::getPreprocessorColor),
                rule("!important\\b", ColorScheme::getKeywordColor),
                rule("[\\w-]+(?=\\s*:[^;{}]*[;}])", ColorScheme::getAttrNameColor),
                rule("#[0-9a-fA-F]{3,8}\\b(?=[^{]*[;}])", ColorScheme::getNumberColor),
                rule("\\b\\d+(?:\\.\\d+)?(?:[a-z]+|%)?|\\.\\d+(?:[a-z]+|%)?", ColorScheme::getNumberColor),
                rule("\\b[\\w-]+(?=\\()", ColorScheme::getMethodColor),
                rule("[.#][A-Za-z_-][\\w-]*", ColorScheme::getTypeColor),
                rule(words("inherit", "initial", "none", "auto"), ColorScheme::getLangConstColor));
    }
}
