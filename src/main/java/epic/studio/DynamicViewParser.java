package epic.studio;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;

import epic.studio.widget.CustomPanel;

import java.io.StringReader;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayDeque;
import java.util.Deque;

import org.xmlpull.v1.XmlPullParser;

/**
 * Builds a view tree from a server layout. Each element becomes a widget: "Root" a CustomPanel,
 * a simple name X the class epic.studio.widget.CustomX (or epic.studio.widget.X), a dotted name
 * that class. The widget is made with its (Context, AttributeSet) constructor from the element's
 * attributes and added to the enclosing element's view with the layout params it set itself.
 */
public class DynamicViewParser {
    private static final String WIDGET_PACKAGE = "epic.studio.widget.";

    /**
     * Returns the view of the outermost element, or null when the document has no elements. A
     * child inside a widget that isn't a ViewGroup fails with a ClassCastException.
     */
    public static View parse(Context context, String xml) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        // Stack of open elements; its top is the parent of the next start tag.
        Deque<View> parents = new ArrayDeque<>();
        View root = null;
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG) {
                // The attribute set reads the parser's current element, so the view is made
                // before the parser moves on.
                View view = createView(context, parser.getName(), Xml.asAttributeSet(parser));
                if (parents.isEmpty()) {
                    root = view;
                } else {
                    ((ViewGroup) parents.peek()).addView(view);
                }
                parents.push(view);
            } else if (eventType == XmlPullParser.END_TAG) {
                // Every end tag pops the view its start tag pushed, so the stack follows the
                // nesting.
                parents.pop();
            }
            eventType = parser.next();
        }
        return root;
    }

    private static View createView(Context context, String name, AttributeSet attrs) throws Exception {
        Class<?> clazz;
        // A dotted name is taken as a full class name as it stands.
        if (name.contains(".")) {
            clazz = Class.forName(name);
        } else if (name.equals("Root")) {
            clazz = CustomPanel.class;
        } else {
            try {
                // The Custom-prefixed class wins when both exist, e.g. "Button" tries
                // epic.studio.widget.CustomButton before epic.studio.widget.Button.
                clazz = Class.forName(WIDGET_PACKAGE + "Custom" + name);
            } catch (ClassNotFoundException e) {
                clazz = Class.forName(WIDGET_PACKAGE + name);
            }
        }
        try {
            // asSubclass throws ClassCastException for a class that isn't a View.
            return clazz.asSubclass(View.class).getConstructor(Context.class, AttributeSet.class).newInstance(context, attrs);
        } catch (InvocationTargetException e) {
            // The widget's own error (e.g. a bad colour) is what the layout author needs to see.
            throw e.getCause() instanceof Exception ? (Exception) e.getCause() : e;
        }
    }
}
