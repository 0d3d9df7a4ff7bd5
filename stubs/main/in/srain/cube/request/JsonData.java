// Stand-in for cube-sdk's JSON holder: the text of a server answer that parsed as JSON.
package in.srain.cube.request;

import org.json.JSONException;
import org.json.JSONTokener;

public class JsonData {

    private final String mText;

    private JsonData(String text) {
        mText = text;
    }

    /**
     * Throws JSONException when the text is not one JSON value.
     */
    public static JsonData create(String text) throws JSONException {
        // cube-sdk instead swallows the parse error and returns an empty JsonData.
        JSONTokener tokener = new JSONTokener(text);
        tokener.nextValue();
        if (tokener.more()) {
            throw new JSONException("trailing text after JSON value");
        }
        return new JsonData(text.trim());
    }

    @Override
    public String toString() {
        return mText;
    }
}
