/*
 * Parses SVG markup with AndroidSVG, records it into a Picture sized to the document's width and
 * height truncated to whole pixels, and wraps that Picture as a PictureDrawable. Parse errors
 * surface as SVGParseException.
 */
package epic.studio.common.util;

import android.graphics.Picture;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

public class SvgDrawableConverter {

    public static Drawable svgStringToDrawable(String svgString) throws SVGParseException {
        SVG svg = SVG.getFromString(svgString);
        Picture picture = svg.renderToPicture((int) svg.getDocumentWidth(), (int) svg.getDocumentHeight());
        return new PictureDrawable(picture);
    }
}
