/*
 * Fetches a URL with an HTTP GET through Apache HttpClient and returns the body as text. The body
 * is decoded as UTF-8 and each line gets a trailing newline. A response without an entity gives an
 * empty string, and any exception gives null after its stack trace is printed. The finally block
 * closes the reader and shuts down the client's connection manager, ignoring failures in either
 * step.
 */
package cn.ixredor.jsb.common;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class NetworkConn {


    public static String connect(String url) {
        HttpEntity httpEntity = null;
        String result = null;
        BufferedReader in = null;
        HttpClient httpClient = null;
        try{
            StringBuilder total = new StringBuilder();
            httpClient = new DefaultHttpClient();
            HttpGet httpget = new HttpGet(url);
            HttpParams httpParameters = httpClient.getParams();
            // Connect and socket-read timeouts are both 15 seconds, so a stalled server ends in an
            // exception and a null result.
            HttpConnectionParams.setConnectionTimeout(httpParameters,15000);
            HttpConnectionParams.setSoTimeout(httpParameters,15000);
            HttpResponse httpResponse = httpClient.execute(httpget);

            httpEntity = httpResponse.getEntity();
            if(httpEntity != null){
                in = new BufferedReader(new InputStreamReader(httpEntity.getContent(),"UTF-8"),1024);
                String line = "";
                while((line = in.readLine()) != null){
                    // readLine drops line terminators and a newline is added after every line, for
                    // example "a\r\nb" becomes "a\nb\n".
                    total.append(line + "\n");
                }
            }
            result = total.toString();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            if(in != null){
                try{
                    in.close();
                } catch (Exception e){

                }
            }
            if(httpClient != null){
                try{
                    httpClient.getConnectionManager().shutdown();
                } catch (Exception e){

                }
            }
        }
        return result;
    }
}
