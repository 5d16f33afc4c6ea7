// Replacement for Realm (which cannot run off-device): the field accessors that TaskRecord implements,
// as a generated Realm proxy interface would declare them.
package io.realm;

public interface i {
    long c();
    void F(int state);
    String J();
    void K(int attempts);
    long U();
    long X();
    String Z();
    String a();
    void b(String hash);
    String b0();
    void S(String mimeType);
    void P(String filePath);
    void n0(String fileName);
    void q0(String note);
    String k0();
    void l0(long timestamp);
    void e0(long parentId);
    void d0(String category);
    String j0();
    String v0();
    void c0(String url);
    int z();
    int w();
}
