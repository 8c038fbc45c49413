/*
 * Adapts an Apache MultipartEntity to Volley. When sending, Volley asks for the content type and
 * the body, and the entity writes itself into a byte array for the body. Volley then passes the
 * response bytes to parseNetworkResponse, which decodes them to text, and deliverResponse hands
 * that text to the listener.
 */
package pellezo.owl.uttils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.apache.http.entity.mime.MultipartEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * POSTs a multipart entity and hands the response text to the listener.
 */
public class MultipartRequest extends Request<String> {
    private final Response.Listener<String> listener;
    private final MultipartEntity entity;

    public MultipartRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener, MultipartEntity entity) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        this.entity = entity;
    }

    @Override
    public String getBodyContentType() {
        // The entity's content type includes the boundary string, so the header has to come from
        // the entity for the server to split the parts.
        return entity.getContentType().getValue();
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            entity.writeTo(bytes);
        } catch (IOException e) {
            // getBody may only throw AuthFailureError, so an IOException from writing the entity
            // is wrapped in one.
            throw new AuthFailureError("Unable to write the multipart body", e);
        }
        return bytes.toByteArray();
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Decodes with the charset named in the response's Content-Type header, and with UTF-8
        // when the header names none.
        String text = new String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers, "UTF-8")));
        return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
