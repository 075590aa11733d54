/*
 * Callback interface that receives a single JSONObject result through onResult.
 */
package unnamed;

import org.json.JSONObject;

public interface JsonCallback {
    public void onResult(JSONObject json);
}
