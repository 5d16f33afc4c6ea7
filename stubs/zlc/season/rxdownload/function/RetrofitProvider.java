// Replaces RxDownload 1.2.x (zlc.season.rxdownload), which is not served: the shared Retrofit on OkHttp.
package zlc.season.rxdownload.function;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

public class RetrofitProvider {
    private static Retrofit retrofit;

    /** Every call gives its full URL (@Url), so the base URL is only a placeholder Retrofit requires. */
    public static synchronized Retrofit getInstance() {
        if (retrofit == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl("http://localhost/")
                    .client(client)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
