/*
 * Stand-in for com.blacksquircle.ui.language.xml.XmlLanguage (language-base 2.1.2 API), written from its use
 * in epic/studio/common/CodeLanguage.java: XML highlighting rules on the shared RegexLanguage.
 */
package com.blacksquircle.ui.language.xml;

import com.blacksquircle.ui.language.base.model.ColorScheme;
import com.blacksquircle.ui.language.simple.RegexLanguage;

public class XmlLanguage extends RegexLanguage {
    public XmlLanguage() {
        super("xml", false, new String[0],
                rule("<!--[\\s\\S]*?(?:-->|\\z)", ColorScheme::getCommentColor),
                rule("<!\\[CDATA\\[[\\s\\S]*?(?:]]>|\\z)", ColorScheme::getStringColor),
                rule("<[?!][^<>]*>?", ColorScheme::getPreprocessorColor),
                nested("</?[\\w:.-]+[^<>]*>?",
                        rule("\"[^\"]*\"?|'[^']*'?", ColorScheme::getAttrValueColor),
                        rule("</?|/?>", ColorScheme::getTagColor),
                        rule("(?<=<|</)[\\w:.-]+", ColorScheme::getTagNameColor),
                        rule("[\\w:.-]+(?=\\s*=)", ColorScheme::getAttrNameColor)),
                rule("&(?:\\w+|#\\d+|#x[0-9a-fA-F]+);", ColorScheme::getEntityRefColor));
    }
}
