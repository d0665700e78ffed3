/*
 * Declares FacebookAlbum, an empty package-private class with no members.
 */
package com.velvodex.upto;

class FacebookAlbum {
}
