// Replacement for Realm (which cannot run off-device): the field accessors that SubtitleRecord implements,
// as a generated Realm proxy interface would declare them.
package io.realm;

public interface y {
    String n();
    String m();
    void l(String url);
    int c();
    void p(int index);
    void b(String language);
    String a();
    void s(String name);
    String A();
    String j();
    void k(String format);
    long e();
    void h(long createdAt);
    long f();
    void d(long updatedAt);
    String i();
    void g(String path);
}
