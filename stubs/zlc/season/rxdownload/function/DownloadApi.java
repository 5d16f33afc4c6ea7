// Replaces RxDownload 1.2.x (zlc.season.rxdownload), which is not served: the Retrofit download call.
package zlc.season.rxdownload.function;

import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Streaming;
import retrofit2.http.Url;
import rx.Observable;

public interface DownloadApi {
    /** A null range asks for the whole file. */
    @Streaming
    @GET
    Observable<Response<ResponseBody>> download(@Header("Range") String range, @Url String url);
}
