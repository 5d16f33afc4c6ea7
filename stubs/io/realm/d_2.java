// Replacement for Realm (which cannot run off-device): the field accessors that DownloadTask implements,
// as a generated Realm proxy interface would declare them.
package io.realm;

public interface d_2 {
    String h0();
    long f();
    String o();
    int y0();
    String a();
    long c();
    boolean w();
    String i();
    String B0();
    String o0();
    long e();
    int M();
    String E();
    String r0();
    String z();
    void V(String description);
    void d(long created);
    void B(int retries);
    void b(String mimeType);
    void q(long size);
    void C(boolean selected);
    void a0(String tag);
    void g(String checksum);
    void t0(String suffix);
    void w0(String prefix);
    void H(String localPath);
    void x0(int revision);
    void D(String thumbnail);
    void h(long lastUpdated);
    int Y();
    void g0(int status);
    String j();
    void k(String title);
}
