/*
 * Carries a code string together with the view key it belongs to.
 */
package epic.studio.entity;

public class CodeEditorMessageEvent {


    public String code;
    public String viewKey;

    public CodeEditorMessageEvent(String code, String viewKey) {
        this.code = code;
        this.viewKey = viewKey;
    }

}
