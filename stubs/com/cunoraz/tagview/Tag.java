// Stand-in for TagView's Tag (com.cunoraz.tagview; not served): a label's text and colours.
package com.cunoraz.tagview;

public class Tag {
    public String text;
    public int tagTextColor;
    public int layoutColor;
    public int layoutColorPress;
    public float radius;

    public Tag(String text) {
        this.text = text;
    }
}
