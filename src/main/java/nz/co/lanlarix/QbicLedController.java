/*
 * Sets an LED colour by sending an HTTP POST with a JSON body of red, green and blue values to a
 * local service on port 8080. The LED name becomes the last path segment of the URL. The method
 * returns true only when the service answers 200 or 202. It reads and logs the response body
 * either way, logs every exception instead of throwing, and disconnects in all cases.
 */
package nz.co.lanlarix;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;
import org.json.JSONObject;

public class QbicLedController {
    private static final String TAG = "CalendarRefresh";

    public static boolean setLedColorQbic(String ledname, int r, int g,int b) {
        boolean ret=false;
        HttpURLConnection conn = null;
        try{
            int responseCode;
            Log.e(TAG,"Android updating lights: "+ledname+", "+r+", "+g+", "+b);
            URL obj;
            JSONObject colorJsonObj=new JSONObject();
            // The values are sent as JSON strings without any range check, so r=255 becomes
            // "red":"255"; for 255,0,0 the body holds "red":"255","green":"0","blue":"0", though
            // key order may vary.
            colorJsonObj.put("red", Integer.toString(r));
            colorJsonObj.put("green",Integer.toString(g));
            colorJsonObj.put("blue",Integer.toString(b));
            // ledname is appended as it stands, with no escaping.
            obj = new URL("http://127.0.0.1:8080/v1/led/" + ledname);
            conn = (HttpURLConnection) obj.openConnection();
            if (conn != null) {
                // Connecting and reading each wait up to 5000 ms, so one call can block for
                // several seconds.
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                conn.setRequestMethod("POST");
                // URLConnection refuses getOutputStream unless output is enabled.
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json");
                OutputStream os = conn.getOutputStream();
                byte[] content = colorJsonObj.toString().getBytes("UTF-8");
                os.write(content);
                os.close();
                // getResponseCode completes the request and waits for the status line, and it
                // throws IOException if the service cannot be reached.
                responseCode = conn.getResponseCode();
                Log.v(TAG,"\nSending 'POST' request to URL : " + obj);
                Log.v(TAG,"Response Code : " + responseCode);
                BufferedReader reader;
                // Only 200 and 202 set ret; any other status, 204 included, leaves it false.
                if(responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_ACCEPTED){
                    reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    ret=true;
                } else {
                    // The error body is read only so it can be logged.
                    reader = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
                }
                StringBuffer response=new StringBuffer();
                String readLine;
                while((readLine =reader.readLine()) != null){
                    response.append(readLine);
                }
                reader.close();
                Log.v(TAG,"Get response:"+response.toString());
            }
        } catch (JSONException e) {
            Log.e(TAG,"sendRestfulApiCmd JSONException",e);
        } catch (SSLHandshakeException se){
            Log.e(TAG,"sendRestfulApiCmd, SSLHandshakeException",se);
        }catch (UnknownHostException ue){
            Log.e(TAG,"sendRestfulApiCmd, UnknownHostException",ue);
        }catch (MalformedURLException mue){
            Log.e(TAG,"sendRestfulApiCmd, MalformedURLException",mue);
        }catch (IOException ioe){
            Log.e(TAG,"sendRestfulApiCmd, IOException",ioe);
        }catch (Exception e) {
            Log.e(TAG,"sendRestfulApiCmd, Exception",e);
        } finally {
          // Runs on every path, success or exception, and releases the connection.
          if(conn !=null) {
                conn.disconnect();
            }
        }
        Log.v(TAG,"setLedColor "+ledname+" ret:"+ret);
        return ret;
    }
}
