/*
 * Stand-in for com.blacksquircle.ui.language.yaml.YamlLanguage (language-base 2.1.2 API), written from its use
 * in epic/studio/common/CodeLanguage.java: YAML highlighting rules on the shared RegexLanguage.
 */
package com.blacksquircle.ui.language.yaml;

import com.blacksquircle.ui.language.base.model.ColorScheme;
import com.blacksquircle.ui.language.simple.RegexLanguage;

public class YamlLanguage extends RegexLanguage {
    private static final String[] KEYWORDS = {"true", "false", "null", "yes", "no"};

    public YamlLanguage() {
        super("yaml", false, KEYWORDS,
                rule(HASH_COMMENT, ColorScheme::getCommentColor),
                rule("^(?:---|\\.\\.\\.)(?=\\s|$)", ColorScheme::getPreprocessorColor),
                rule(DOUBLE_QUOTED, ColorScheme::getStringColor),
                rule("'(?:[^'\\n]|'')*'?", ColorScheme::getStringColor),
                rule("[\\w.$/-]+(?=[ \\t]*:(?:[ \\t]|$))", ColorScheme::getAttrNameColor),
                rule("[&*][\\w-]+", ColorScheme::getVariableColor),
                rule("!!?[\\w/-]+", ColorScheme::getTypeColor),
                rule("\\b(?:true|false|null|yes|no|on|off)\\b|~", ColorScheme::getLangConstColor),
                rule(NUMBER, ColorScheme::getNumberColor),
                rule("(?<=^[ \\t]{0,64})-(?=[ \\t]|$)|:(?=[ \\t]|$)", ColorScheme::getOperatorColor));
    }
}
