/*
 * Stand-in for com.blacksquircle.ui.language.ini.IniLanguage (language-base 2.1.2 API), written from its use
 * in epic/studio/common/CodeLanguage.java: INI highlighting rules on the shared RegexLanguage.
 */
package com.blacksquircle.ui.language.ini;

import com.blacksquircle.ui.language.base.model.ColorScheme;
import com.blacksquircle.ui.language.simple.RegexLanguage;

public class IniLanguage extends RegexLanguage {
    public IniLanguage() {
        super("ini", false, new String[0],
                rule("(?<=^[ \\t]{0,64})[;#].*", ColorScheme::getCommentColor),
                rule("(?<=^[ \\t]{0,64})\\[[^\\]\\n]*]?", ColorScheme::getKeywordColor),
                rule("(?<=^[ \\t]{0,64})[^\\s=;#\\[][^=\\n]*?(?=[ \\t]*=)", ColorScheme::getAttrNameColor),
                rule("=", ColorScheme::getOperatorColor),
                rule("(?<==).+", ColorScheme::getStringColor));
    }
}
