/*
 * Base type for music input sources; each subclass supplies an icon resource, a display name, a
 * numeric id and a string id through the four abstract getters.
 */
package cn.ixredor.jsb.bean.source;

public abstract class SourceInterface {
    public abstract int getSourceImg();
    public abstract String getSourceName();
    public abstract int getSourceId();
    public abstract String getSourceIdx();

    @Override
    public String toString() {
        // Builds the text from the getters so every subclass shares the format; the leading label
        // is one fixed literal for all subclasses, so the field values, not the label, identify
        // the source.
        return "CloudSource{" +
                "sourceImg=" + getSourceImg() +
                ", sourceName='" + getSourceName() + '\'' +
                ", sourceId=" + getSourceId() +
                ", sourceId2='" + getSourceIdx() + '\'' +
                '}';
    }
}
