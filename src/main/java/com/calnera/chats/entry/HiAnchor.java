/*
 * Plain data holder for an anchor: numeric id, display name and avatar.
 */
package com.calnera.chats.entry;

public class HiAnchor {

    public int aid;
    public String name;
    public String avatar;
}
