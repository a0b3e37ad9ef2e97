/*
 * Gson model of a competition with its id, title and ancestor chain, read-only after parsing; each
 * getter returns null when its key was absent from the JSON.
 */
package ralroren.tv2.model.response;

import com.google.gson.annotations.SerializedName;

import ralroren.tv2.model.raw.Ancestor;

import java.util.List;

/**
 * A competition form: {"_Id", "Title", "Ancestors"}; the drawer lists it under each series among
 * its ancestors.
 */
public class Competition {

    @SerializedName("_Id")
    private String id;
    @SerializedName("Title")
    private String title;
    @SerializedName("Ancestors")
    private List<Ancestor> ancestorList;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<Ancestor> getAncestorList() {
        return ancestorList;
    }
}
