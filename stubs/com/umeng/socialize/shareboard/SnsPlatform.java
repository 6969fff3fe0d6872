// Stand-in for the Umeng share-board entry (com.umeng.socialize.shareboard.SnsPlatform), which no registry serves:
// a plain stand-in class, used by the app only as a callback parameter type.
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}
