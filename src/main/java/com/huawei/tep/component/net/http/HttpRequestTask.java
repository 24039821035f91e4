/*
 * Runs one HTTP exchange on a task thread and reports each stage to an IHttpCallback: start,
 * response code, result or error, then finish. createConnection builds the connection through a
 * ProxyManager proxy or directly, and it sends any body before run asks for the response code.
 * readResponseData buffers the whole body into the IResponse. Subclasses reuse createConnection
 * and override readResponseData to send the body elsewhere.
 */
package com.huawei.tep.component.net.http;

import android.text.TextUtils;

import com.huawei.softclient.common.util.StringUtils;
import com.huawei.tep.component.task.BaseTask;
import com.huawei.tep.component.task.ITask;
import com.huawei.tep.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;
import java.security.SecureRandom;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.NameValuePair;

public class HttpRequestTask extends BaseTask {
    private static final String TAG = "HttpRequestTask";

    protected IHttpRequest mRequest;

    protected IHttpCallback mCallback;

    public HttpRequestTask(IHttpRequest mRequest, IHttpCallback mCallback) {
        this.mRequest = mRequest;
        this.mCallback = mCallback;
    }

    public IHttpRequest getHttpRequest() {
        return mRequest;
    }

    @Override
    public void run() {
        // Cancelled before starting: only onCancel is sent, with no onStart or onFinish.
        if (getState() == ITask.State.CANCEL) {
            mCallback.onCancel(mRequest);
            return;
        }

        mCallback.onStart(mRequest);
        setState(ITask.State.RUNNING);

        HttpURLConnection conn = null;
        try {
            conn = createConnection();
            int responseCode = conn.getResponseCode();
            // The callback can veto the response by throwing. HttpCallback throws for codes other
            // than 200, 206 and 302, so the body is never read and the throw becomes onError.
            mCallback.onResponseCode(mRequest, responseCode);

            IResponse response = new Response();
            response.setResponseCode(responseCode);

            readResponseData(conn, response);
            // Neither the result nor FINISH depends on the current state, and onFinish follows
            // both success and error.
            mCallback.onResult(mRequest, response);
            setState(ITask.State.FINISH);
        } catch (final Exception e) {
            setState(ITask.State.ERROR);
            mCallback.onError(mRequest, e);
        } finally {
            if (conn != null)
                conn.disconnect();
        }

        mCallback.onFinish(mRequest);
    }

    protected HttpURLConnection createConnection() throws MalformedURLException,
            ProtocolException, IOException {
        String url = mRequest.getRequestUrl();
        if (StringUtils.isBlank(url)) {
            throw new MalformedURLException("request url cannot be empty.");
        }
        if (mRequest.getRequestMethod() == IHttpRequest.RequestMethod.GET) {
            String params = mRequest.getParamsString();
            if(!TextUtils.isEmpty(params)){
                url += "?" + params;
            }
        }
        Logger.i(TAG, "URL: " + url);

        HttpURLConnection conn = null;
        URL mUrl = new URL(url);
        // With a proxy the HTTPS branch is skipped, so getHttpsConn does not install its socket
        // factory on that path.
        Proxy proxy = ProxyManager.getHttpProxy();
        // url 代理判断处理
        if (proxy != null) {
            Logger.i(TAG, "Open with proxy: " + proxy.toString());
            conn = (HttpURLConnection) mUrl.openConnection(proxy);
        // 非代理判断处理
        } else {
            if (mUrl.getProtocol().toLowerCase().equals("https")) {
                conn = getHttpsConn(mUrl);
            } else {
                conn = (HttpURLConnection) mUrl.openConnection();
            }
        }
        conn.setInstanceFollowRedirects(mRequest.isFollowRedirects());
        conn.setUseCaches(false);
        // All settings must come before getOutputStream below, because it opens the connection.
        setHttpRequestMethod(conn);
        setHttpRequestProperty(conn);

        conn.setConnectTimeout(mRequest.getConnectTimeout());
        conn.setReadTimeout(mRequest.getReadTimeout());

        // The body is sent here, before run reads the response code. If writing fails, the stream
        // is closed and the connection disconnected before the exception propagates, because run
        // never receives this connection to disconnect.
        byte[] body = mRequest.getBody();
        if (body != null) {
            conn.setDoOutput(true);
            OutputStream os = null;
            boolean written = false;
            try {
                os = conn.getOutputStream();
                os.write(body);
                os.flush();
                os.close();
                written = true;
            } finally {
                if (!written) {
                    if (os != null) {
                        try {
                            os.close();
                        } catch (IOException ignored) {
                        }
                    }
                    conn.disconnect();
                }
            }
        }
        return conn;
    }

    /**
     * Open an HTTPS connection with default certificate and hostname verification
     * @param url URL
     * @return  HttpURLConnection
     * @throws IOException    IOException
     */
    protected HttpURLConnection getHttpsConn(URL url) throws IOException {
            trustAllHosts();
            HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
            return https;
    }

    /**
     * Installs a TLS socket factory backed by the platform's default trust managers
     */
    protected void trustAllHosts() {
        try {
            // Null key and trust managers make the context use the platform defaults. Its factory
            // then becomes the default for every later HttpsURLConnection in the process. Failures
            // are only printed, leaving the previous factory in place.
            final SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    void setHttpRequestMethod(HttpURLConnection conn) throws ProtocolException {
        IHttpRequest.RequestMethod method = mRequest.getRequestMethod();
        // The enum constant name is used as the HTTP verb, so HttpURLConnection must accept it or
        // ProtocolException is thrown.
        conn.setRequestMethod(method.name());
        if (method == IHttpRequest.RequestMethod.POST || method == IHttpRequest.RequestMethod.PUT) {
            conn.setDoOutput(true);
        }
    }

    void setHttpRequestProperty(HttpURLConnection conn) {
        List<NameValuePair> requestProperties = mRequest.getRequestProperties();
        if (requestProperties != null) {
            for (NameValuePair pair : requestProperties) {
                // setRequestProperty replaces an earlier value for the same name, so on duplicates
                // the later pair wins.
                conn.setRequestProperty(pair.getName(), pair.getValue());
            }
        }
    }

    /**
     * Reads the full body into memory in 1 KB reads. For error codes getInputStream throws
     * IOException, which run reports through onError.
     */
    protected void readResponseData(HttpURLConnection conn, IResponse response) throws IOException {
        ByteArrayOutputStream os = null;
        try {
            os = new ByteArrayOutputStream(1024);

            int offset = 0;
            byte[] buff = new byte[1024];
            InputStream is = conn.getInputStream();
            while ((offset = is.read(buff)) != -1) {
                os.write(buff, 0, offset);
            }
            response.setBytes(os.toByteArray());
            is.close();
        } finally {
            if (os != null) {
                os.close();
            }
        }
    }
}
