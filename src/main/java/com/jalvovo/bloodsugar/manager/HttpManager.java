/*
 * Sends requests to remote services in three styles: SOAP calls that carry a whole parameter map
 * as one JSON string property, GET downloads over HttpURLConnection, and POSTs with a JSON body.
 * The request methods catch their own exceptions and return null on failure. The string and byte
 * helpers also return null on any status other than 200, so callers must check for null.
 * httpPostStr builds on httpPost. The jz-prefixed variants first pass their parameters through
 * getMap, which adds appId, a random nonce and an MD5 signature. The class has no fields, so calls
 * share no state.
 */
package com.jalvovo.bloodsugar.manager;

import com.jalvovo.bloodsugar.rpc.dto.UploadImage;
import com.jalvovo.bloodsugar.utils.Json;
import com.jalvovo.bloodsugar.utils.Logger;
import com.jalvovo.bloodsugar.utils.StringUtils;
import com.jalvovo.bloodsugar.utils.UrlUtils;
import com.jalvovo.bloodsugar.utils.base64.BASE64Encoder;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class HttpManager {

    /**
     * Wraps the whole map into a single SOAP property named json and sends it in a SOAP 1.0
     * envelope to SERVICE_URL under SERVICE_NS. Returns the reply body's first property as a
     * string. The result is null when the call throws or the envelope has no response; errors are
     * only printed.
     */
    public String getService(String method, Map<String, String> map, String SERVICE_NS,
                             String SERVICE_URL) {
        String resultStr = null;

        HttpTransportSE httpTransportSE = new HttpTransportSE(SERVICE_URL);
        // With ksoap2's debug flag set, the transport keeps dumps of the request and response it
        // exchanged.
        httpTransportSE.debug = true;
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER10);

        JSONObject jsonObject = new JSONObject(map);
        SoapObject rpc = new SoapObject(SERVICE_NS, method);

        rpc.addProperty("json", jsonObject.toString());

        soapEnvelope.bodyOut = rpc;
        // 调用WebService
        try {
            // The SOAP action is passed as null, so the operation is named only by the body
            // element built from the namespace and method.
            httpTransportSE.call(null, soapEnvelope);
            if (soapEnvelope.getResponse() != null) {
                // Property 0 is the first child of the reply body, which is taken as the result
                // text.
                SoapObject soapObject = (SoapObject) soapEnvelope.bodyIn;
                resultStr = soapObject.getProperty(0).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultStr;
    }

    /**
     * Follows the same flow as getService, but the map holds Objects and the json property text
     * comes from Json.toJson(map).
     */
    public String getServiceObj(String method, Map<String, Object> map, String SERVICE_NS,
                                String SERVICE_URL) {
        String resultStr = null;

        HttpTransportSE httpTransportSE = new HttpTransportSE(SERVICE_URL);
        httpTransportSE.debug = true;
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER10);

        JSONObject jsonObject = new JSONObject(map);
        SoapObject rpc = new SoapObject(SERVICE_NS, method);

        rpc.addProperty("json", Json.toJson(map).toString());

        soapEnvelope.bodyOut = rpc;
        // 调用WebService
        try {
            httpTransportSE.call(null, soapEnvelope);
            if (soapEnvelope.getResponse() != null) {
                SoapObject soapObject = (SoapObject) soapEnvelope.bodyIn;
                resultStr = soapObject.getProperty(0).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultStr;

    }

    /**
     * Same as the four-argument getService, except the namespace is fixed here instead of being
     * passed in.
     */
    public String getService(String method, Map<String, String> map, String SERVICE_URL) {
        String resultStr = null;

        HttpTransportSE httpTransportSE = new HttpTransportSE(SERVICE_URL);
        httpTransportSE.debug = true;
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER10);

        JSONObject jsonObject = new JSONObject(map);
        SoapObject rpc = new SoapObject("http://webService.service.example/", method);

        rpc.addProperty("json", jsonObject.toString());

        soapEnvelope.bodyOut = rpc;
        // 调用WebService
        try {
            httpTransportSE.call(null, soapEnvelope);
            if (soapEnvelope.getResponse() != null) {
                SoapObject soapObject = (SoapObject) soapEnvelope.bodyIn;
                resultStr = soapObject.getProperty(0).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultStr;

    }

    /**
     * Base64-encodes the file's bytes and sends them with type and userid as three string entries
     * in the json property. The reply is handled like the other SOAP calls. fileinfo must not be
     * null.
     */
    public static String getFileService(String method, UploadImage fileinfo, String SERVICE_NS,
                                        String SERVICE_URL) {

        String resultStr = null;

        HttpTransportSE httpTransportSE = new HttpTransportSE(SERVICE_URL);
        httpTransportSE.debug = true;
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(
                SoapEnvelope.VER10);

        BASE64Encoder encoder = new BASE64Encoder();
        String fileStr = encoder.encode(fileinfo.getFile());
        Map<String, String> map = new HashMap<String, String>();
        map.put("file", fileStr);
        map.put("type", fileinfo.getType());
        map.put("userid", fileinfo.getUserid());
        JSONObject jsonObject = new JSONObject(map);
        SoapObject rpc = new SoapObject(SERVICE_NS, method);

        rpc.addProperty("json", jsonObject.toString());

        soapEnvelope.bodyOut = rpc;
        // 调用WebService
        try {
            httpTransportSE.call(null, soapEnvelope);
            if (soapEnvelope.getResponse() != null) {
                SoapObject soapObject = (SoapObject) soapEnvelope.bodyIn;
                resultStr = soapObject.getProperty(0).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultStr;
    }


    /**
     * 根据url进行下载
     */
    public String httpGetString(String url) {
        // Returns the body decoded as UTF-8 only when the status is 200. Any other status, or an
        // IOException, leaves the result null.
        String result = null;
        Logger.i("url:%s",url);
        java.net.HttpURLConnection connection = null;
        try {
            connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            if (connection.getResponseCode() == HttpStatus.SC_OK) {
                java.io.InputStream in = connection.getInputStream();
                try {
                    result = org.apache.commons.io.IOUtils.toString(in, "UTF-8");
                } finally {
                    // The stream is closed here, before the outer finally disconnects the
                    // connection.
                    in.close();
                }
                Logger.i("result:%s",result);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        return result;
    }

    /**
     * 根据url下载字节(不缓存), 非200或出错返回null
     */
    public byte[] httpGet(String url) {
        // Byte-array twin of httpGetString; it catches every Exception rather than only
        // IOException.
        byte[] result = null;
        java.net.HttpURLConnection connection = null;
        try {
            connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            if (connection.getResponseCode() == HttpStatus.SC_OK) {
                java.io.InputStream in = connection.getInputStream();
                try {
                    result = org.apache.commons.io.IOUtils.toByteArray(in);
                } finally {
                    in.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    /**
     * desc:发送post请求
     */
    public String httpPostStr(String url, Map<String, Object> maps) {
        // A null or empty map is sent as an empty body instead of "{}". The body text is returned
        // only for status 200; every other outcome returns null.
        try {
            String json = "";
            if (maps != null && maps.size() > 0) {
                json = Json.toJson(maps).toString();
            }

            Logger.i("[url:%s] params:%s", url, json);

            // The entity's content type, which carries the utf-8 charset, is copied into the
            // Content-Type header by httpPost.
            StringEntity se = new StringEntity(json, "utf-8");
            HttpResponse response = httpPost(url, se);
            // httpPost returns null only after an exception, which it has already logged.
            if (response == null) {
                return null;
            }
            int resultCode = response.getStatusLine().getStatusCode();
            if (resultCode != HttpStatus.SC_OK) {
                return null;
            }

            String result = EntityUtils.toString(response.getEntity(), "UTF-8");
            Logger.i("[url:%s] result:%s", url, result);
            return result;
        } catch (UnsupportedEncodingException e) {

        } catch (Exception e) {
            Logger.e(e.getMessage(), e);
        }

        return null;
    }

    /**
     * desc:发送post请求
     *
     * @param url
     * @param entity
     */
    public HttpResponse httpPost(String url, StringEntity entity) {

        // Rebuilds an Apache HttpResponse over HttpURLConnection. The whole body is read into
        // memory before the finally block disconnects, so the returned entity stays readable.
        // Unlike httpPostStr, this returns the response for any status.
        java.net.HttpURLConnection connection = null;
        try {
            connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            // With output enabled, HttpURLConnection sends the request as a POST.
            connection.setDoOutput(true); // 执行POST方法
            if (entity.getContentType() != null) {
                connection.setRequestProperty("Content-Type", entity.getContentType().getValue());
            }
            java.io.OutputStream out = connection.getOutputStream();
            try {
                entity.writeTo(out);
            } finally {
                out.close();
            }
            int code = connection.getResponseCode();
            // For codes of 400 and above, the body is in the error stream. That stream can be null
            // when there is no body, which the next step turns into an empty array.
            java.io.InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            // The protocol is always recorded as HTTP/1.1; only the code and the reason phrase
            // come from the server.
            HttpResponse response = new org.apache.http.message.BasicHttpResponse(new org.apache.http.message.BasicStatusLine(org.apache.http.HttpVersion.HTTP_1_1, code, connection.getResponseMessage()));
            response.setEntity(new org.apache.http.entity.ByteArrayEntity(in == null ? new byte[0] : org.apache.commons.io.IOUtils.toByteArray(in)));
            return response;

        } catch (Exception e) {
            Logger.e(e.getMessage(), e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Reached only when an exception was caught above.
        return null;
    }

    /**
     * Signs the parameters and then posts them. The caller's map gains appId and nonceStr as a
     * side effect.
     */
    public String jzHttpPostStr(String url, Map<String, Object> map) {
        return httpPostStr(url, getMap(map));
    }

    public String jzHttpGetString(String url, Map<String, Object> map) {
        // The signed parameters, including sign, are appended after a "?", so url is expected to
        // carry no query of its own.
        String params = StringUtils.getMapStr(getMap(map));
        return httpGetString(url + "?" + params);
    }

    /**
     * Adds appId and a 32-character random nonce to the given map, which mutates it. It then takes
     * the map returned by sortMapByKey and serialises it with getMapStr. Next it appends "&key="
     * and the key, then MD5-hashes the result and upper-cases it. Because the nonce is random, the
     * same parameters yield a different sign on each call.
     */
    public Map<String, Object> getMap(Map<String, Object> map) {
        String nonceStr = StringUtils.createRandomString(32);
        map.put("appId", "YOUR_APP_ID");
        map.put("nonceStr", nonceStr);
        Map<String, Object> pMap = StringUtils.sortMapByKey(map);
        String params = StringUtils.getMapStr(pMap);
        String sign = params + "&key=" + "YOUR_SIGN_KEY";
        // Only the string before the key is appended is logged, so the key itself stays out of the
        // log.
        Logger.e("sign %s", params);
        // sign is added after the string was built, so it is never part of what it signs.
        pMap.put("sign", UrlUtils.md5(sign).toUpperCase());
        return pMap;
    }
}
