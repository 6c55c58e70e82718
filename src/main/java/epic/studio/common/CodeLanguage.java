/*
 * Maps each supported editor language name to a syntax-highlighting Language instance, created
 * once per constant and shared by every caller of getLanguage. getCodeLanguage resolves a stored
 * name back to its constant.
 */
package epic.studio.common;

import com.blacksquircle.ui.language.base.Language;
import com.blacksquircle.ui.language.css.CssLanguage;
import com.blacksquircle.ui.language.groovy.GroovyLanguage;
import com.blacksquircle.ui.language.html.HtmlLanguage;
import com.blacksquircle.ui.language.ini.IniLanguage;
import com.blacksquircle.ui.language.java.JavaLanguage;
import com.blacksquircle.ui.language.javascript.JavaScriptLanguage;
import com.blacksquircle.ui.language.shell.ShellLanguage;
import com.blacksquircle.ui.language.smali.SmaliLanguage;
import com.blacksquircle.ui.language.typescript.TypeScriptLanguage;
import com.blacksquircle.ui.language.xml.XmlLanguage;
import com.blacksquircle.ui.language.yaml.YamlLanguage;

public enum CodeLanguage {
    Java(new JavaLanguage()),
    Groovy(new GroovyLanguage()),
    Html(new HtmlLanguage()),
    Javascript(new JavaScriptLanguage()),
    Ini(new IniLanguage()),
    Css(new CssLanguage()),
    Shell(new ShellLanguage()),
    Smali(new SmaliLanguage()),
    TypeScript(new TypeScriptLanguage()),
    Xml(new XmlLanguage()),
    Yaml(new YamlLanguage());

    private final Language language;

    CodeLanguage(Language language) {
        this.language = language;
    }

    public Language getLanguage() {
        return this.language;
    }

    /**
     * Matches the exact, case-sensitive constant name, so "Smali" finds Smali while "smali" or
     * null returns null, which callers must handle.
     */
    public static CodeLanguage getCodeLanguage(String language) {
        for (CodeLanguage codeLanguage : CodeLanguage.values()) {
            if (codeLanguage.name().equals(language)) {
                return codeLanguage;
            }
        }
        return null;
    }
}
