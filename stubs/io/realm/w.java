// Replacement for Realm (which cannot run off-device): the field accessors that ChannelRecord implements,
// as a generated Realm proxy interface would declare them.
package io.realm;

public interface w {
    String N();
    void s0(String customUrl);
    long T();
    void W(long itemCount);
    long c();
    void q(long subscribers);
    String a();
    void b(String title);
    String x();
    void t(String description);
    String r();
    void y(String author);
    String m();
    void l(String banner);
    long e();
    void h(long createdAt);
    long f();
    void d(long updatedAt);
    String u();
    void v(String avatarUrl);
    String f0();
    void R(String language);
    String j();
    void k(String etag);
    String i();
    void g(String keywords);
    String n();
}
