package portal.aqua.entities;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/** The server's screen labels, one key-to-text table a language ("en", "fr"). */
public class Dictionary {
    @SerializedName("en")
    private Map<String, String> en;

    @SerializedName("fr")
    private Map<String, String> fr;

    public Map<String, String> getEn() {
        return en;
    }

    public Map<String, String> getFr() {
        return fr;
    }
}
