/*
 * Holds one emoji as a mutable pair of an integer index and a URL string, set in the constructor
 * and changeable through setters.
 */
package dto;

public class Emoji {
    private int index;
    private String url;

    public Emoji(int mIndex, String mUrl) {
        index = mIndex;
        url = mUrl;
    }

    public int getIndex() {
        return index;
    }

    public String getUrl() {
        return url;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
