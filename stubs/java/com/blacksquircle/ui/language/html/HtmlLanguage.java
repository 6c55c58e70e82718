/*
 * Stand-in for com.blacksquircle.ui.language.html.HtmlLanguage (language-base 2.1.2 API), written from its use
 * in epic/studio/common/CodeLanguage.java: HTML highlighting rules on the shared RegexLanguage.
 */
package com.blacksquircle.ui.language.html;

import com.blacksquircle.ui.language.base.model.ColorScheme;
import com.blacksquircle.ui.language.simple.RegexLanguage;

public class HtmlLanguage extends RegexLanguage {
    private static final String[] KEYWORDS = {
            "html", "head", "title", "meta", "link", "style", "script", "body", "div", "span", "p", "a", "img",
            "br", "hr", "h1", "h2", "h3", "ul", "ol", "li", "table", "tr", "td", "th", "form", "input",
            "button", "select", "option", "textarea", "label", "class", "id", "href", "src"
    };

    public HtmlLanguage() {
        super("html", false, KEYWORDS,
                rule("<!--[\\s\\S]*?(?:-->|\\z)", ColorScheme::getCommentColor),
                rule("<!(?i:doctype)[^<>]*>?", ColorScheme::getPreprocessorColor),
                nested("</?[\\w:.-]+[^<>]*>?",
                        rule("\"[^\"]*\"?|'[^']*'?", ColorScheme::getAttrValueColor),
                        rule("</?|/?>", ColorScheme::getTagColor),
                        rule("(?<=<|</)[\\w:.-]+", ColorScheme::getTagNameColor),
                        rule("[\\w:.-]+(?=\\s*=)", ColorScheme::getAttrNameColor)),
                rule("&(?:\\w+|#\\d+|#x[0-9a-fA-F]+);", ColorScheme::getEntityRefColor));
    }
}
