// Replacement for Realm (which cannot run off-device): the field accessors that ThumbnailRecord implements,
// as a generated Realm proxy interface would declare them.
package io.realm;

public interface a0 {
    boolean i0();
    void O(boolean cached);
    String L();
    int C0();
    void b(String path);
    String a();
    int u0();
    void z0(int quality);
    void m0(int index);
    void Q(int height);
    int c();
    String o();
    int I();
    void G(String url);
    void A0(String mimeType);
}
