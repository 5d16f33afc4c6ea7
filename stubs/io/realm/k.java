// Replacement for Realm (which cannot run off-device): the field accessors that PlaylistRecord implements,
// as a generated Realm proxy interface would declare them.
package io.realm;

public interface k {
    String n();
    int c();
    String a();
    void b(String title);
    String x();
    void t(String thumbnail);
    void v(String channelId);
    void y(String author);
    String A();
    void s(String description);
    String m();
    long e();
    void h(long createdAt);
    long f();
    void d(long updatedAt);
    String r();
    String u();
    String j();
    void k(String slug);
    void g(String etag);
    String i();
    void p(int itemCount);
    void l(String url);
}
