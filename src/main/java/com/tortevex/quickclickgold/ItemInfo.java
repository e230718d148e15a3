/*
 * Holds one action's display text, state flags and image resource id.
 */
package com.tortevex.quickclickgold;

class ItemInfo {
    public String label;
    public String description;
    public boolean checked;
    public boolean enabled;
    public int imageResource;
}
