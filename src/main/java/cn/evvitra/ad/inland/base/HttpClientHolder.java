/*
 * Builds one shared OkHttp client when the class loads. It has fixed timeouts, a network
 * interceptor that stamps the device User-Agent on each request sent over the network, and an
 * event listener that logs how long each phase of a call took. The listener records a start time
 * in a phase's start callback and logs the elapsed milliseconds in the matching end or failure
 * callback, so the figures rely on OkHttp firing those callbacks in pairs. Callers reach the
 * client only through the static field.
 */
package cn.evvitra.ad.inland.base;

import cn.evvitra.ad.inland.base.util.device.EvvitraDeviceInfo;
import cn.evvitra.ad.inland.base.util.log.LogEvvitra;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

public final class HttpClientHolder {
    /**
     * Built once in the static block and never reassigned; every request made through it shares
     * the interceptor and event listener below.
     */
    public static final OkHttpClient client;

    static {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        TimeUnit timeUnit = TimeUnit.SECONDS;
        // Connecting may take up to 5 seconds, and each read and write may wait up to 20 seconds.
        builder.connectTimeout(5, timeUnit);
        builder.readTimeout(20, timeUnit);
        builder.writeTimeout(20, timeUnit);
        // As a network interceptor it runs only for requests that actually go over the network, so
        // responses served from cache skip it.
        builder.addNetworkInterceptor(new Interceptor() {
            @Override
            public final Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                // The User-Agent is looked up on each request rather than once, so changes in the
                // device info apply to later requests.
                String userAgent = EvvitraDeviceInfo.getInstance().getUserAgent();
                LogEvvitra.e(" addNetworkInterceptor  intercept");
                // header() replaces any User-Agent already on the request rather than adding a
                // second one.
                return chain.proceed(request.newBuilder().header("User-Agent", userAgent).build());
            }
        });
        // A single listener instance is passed to the builder, so it serves every call on this
        // client, and the start-time fields below hold the latest value written by any call.
        builder.eventListener(new EventListener() {
            // Wall-clock start times in milliseconds, one per timed phase; each stays 0 until its
            // start callback first runs.
            public long callStartTime;
            public long dnsStartTime;
            public long connectStartTime;
            public long secureStartTime;
            public long requestStartTime;
            public long responseStartTime;

            @Override
            public final void cacheConditionalHit(Call call, Response response) {
                super.cacheConditionalHit(call, response);
            }

            @Override
            public final void cacheHit(Call call, Response response) {
                super.cacheHit(call, response);
            }

            @Override
            public final void cacheMiss(Call call) {
                super.cacheMiss(call);
            }

            @Override
            public final void callEnd(Call call) {
                super.callEnd(call);
                // The elapsed time is cast to float before concatenation, so a call that took 340
                // ms logs fetch_duration=340.0.
                LogEvvitra.e(" HttpClientBuilder  callEnd fetch_duration=" + (float) (System.currentTimeMillis() - this.callStartTime));
            }

            @Override
            public final void callFailed(Call call, IOException ioe) {
                super.callFailed(call, ioe);
                // A failed call logs the same measure as a completed one, counted from callStart.
                LogEvvitra.e(" HttpClientBuilder  callFailed fetch_duration=" + (float) (System.currentTimeMillis() - this.callStartTime));
            }

            @Override
            public final void callStart(Call call) {
                super.callStart(call);
                // Sets the reference point for both callEnd and callFailed.
                this.callStartTime = System.currentTimeMillis();
            }

            @Override
            public final void canceled(Call call) {
                super.canceled(call);
            }

            @Override
            public final void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
                super.connectEnd(call, inetSocketAddress, proxy, protocol);
                // Measured from connectStart; a retried connection overwrites the start time, so
                // only the last attempt is timed.
                LogEvvitra.e(" HttpClientBuilder  connectEnd connect_duration=" + (float) (System.currentTimeMillis() - this.connectStartTime));
            }

            @Override
            public final void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
                super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
                LogEvvitra.e(" HttpClientBuilder  connectFailed connect_duration=" + (float) (System.currentTimeMillis() - this.connectStartTime));
            }

            @Override
            public final void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
                super.connectStart(call, inetSocketAddress, proxy);
                this.connectStartTime = System.currentTimeMillis();
            }

            @Override
            public final void connectionAcquired(Call call, Connection connection) {
                super.connectionAcquired(call, connection);
            }

            @Override
            public final void connectionReleased(Call call, Connection connection) {
                super.connectionReleased(call, connection);
            }

            @Override
            public final void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
                super.dnsEnd(call, domainName, inetAddressList);
                // dnsStart sets dnsStartTime; if the lookup starts at 1000 ms and ends at 1045 ms,
                // this logs dns_duration=45.0.
                LogEvvitra.e(" HttpClientBuilder  dnsEnd dns_duration=" + (float) (System.currentTimeMillis() - this.dnsStartTime));
            }

            @Override
            public final void dnsStart(Call call, String domainName) {
                super.dnsStart(call, domainName);
                this.dnsStartTime = System.currentTimeMillis();
            }

            @Override
            public final void proxySelectEnd(Call call, HttpUrl httpUrl, List<Proxy> proxies) {
                super.proxySelectEnd(call, httpUrl, proxies);
            }

            @Override
            public final void proxySelectStart(Call call, HttpUrl httpUrl) {
                super.proxySelectStart(call, httpUrl);
            }

            @Override
            public final void requestBodyEnd(Call call, long byteCount) {
                super.requestBodyEnd(call, byteCount);
                // Covers only the body upload, measured from requestBodyStart.
                LogEvvitra.e(" HttpClientBuilder  requestBodyEnd request_duration=" + (float) (System.currentTimeMillis() - this.requestStartTime));
            }

            @Override
            public final void requestBodyStart(Call call) {
                super.requestBodyStart(call);
                this.requestStartTime = System.currentTimeMillis();
            }

            @Override
            public final void requestFailed(Call call, IOException ioe) {
                super.requestFailed(call, ioe);
            }

            @Override
            public final void requestHeadersEnd(Call call, Request request) {
                super.requestHeadersEnd(call, request);
                LogEvvitra.e(" HttpClientBuilder  requestHeadersEnd requestHeadersEnd=" + (float) (System.currentTimeMillis() - this.requestStartTime));
            }

            @Override
            public final void requestHeadersStart(Call call) {
                super.requestHeadersStart(call);
            }

            @Override
            public final void responseBodyEnd(Call call, long byteCount) {
                super.responseBodyEnd(call, byteCount);
                // Measured from responseStartTime, which responseHeadersStart sets; if headers
                // start at 2000 ms and the body ends at 2300 ms, this logs
                // response_duration=300.0.
                LogEvvitra.e(" HttpClientBuilder  responseBodyEnd response_duration=" + (float) (System.currentTimeMillis() - this.responseStartTime) + " ");
            }

            @Override
            public final void responseBodyStart(Call call) {
                super.responseBodyStart(call);
                // Fills the start time only when no response has started yet; once
                // responseHeadersStart has written it, the value is never 0 again, so a body start
                // leaves it alone.
                if (this.responseStartTime == 0) {
                    this.responseStartTime = System.currentTimeMillis();
                }
            }

            @Override
            public final void responseFailed(Call call, IOException ioe) {
                super.responseFailed(call, ioe);
            }

            @Override
            public final void responseHeadersEnd(Call call, Response response) {
                super.responseHeadersEnd(call, response);
            }

            @Override
            public final void responseHeadersStart(Call call) {
                super.responseHeadersStart(call);
                // Always overwrites, so each response's timing starts from its headers.
                this.responseStartTime = System.currentTimeMillis();
            }

            @Override
            public final void satisfactionFailure(Call call, Response response) {
                super.satisfactionFailure(call, response);
            }

            @Override
            public final void secureConnectEnd(Call call, Handshake handshake) {
                super.secureConnectEnd(call, handshake);
                // Times the TLS handshake from secureConnectStart.
                LogEvvitra.e(" HttpClientBuilder  secureConnectEnd secure_duration=" + (float) (System.currentTimeMillis() - this.secureStartTime));
            }

            @Override
            public final void secureConnectStart(Call call) {
                super.secureConnectStart(call);
                this.secureStartTime = System.currentTimeMillis();
            }
        });
        // build() fixes the configuration above into the shared client.
        client = builder.build();
    }
}
