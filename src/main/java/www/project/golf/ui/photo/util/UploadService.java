/*
 * Sends multipart HTTP POST requests that upload images plus text fields for three features: court
 * experiences, team events and team news. Each public upload method starts a new thread that calls
 * a blocking helper. The thread then sends UPLOAD_SUCCESS or UPLOAD_FAIL to the Handler given to
 * the constructor, so results reach the caller on that Handler's thread. A helper reports success
 * only when the server answers HTTP 200 and the body parses into NormalData with error code "0".
 * Any other status, any other body, or a thrown exception counts as failure.
 */
package www.project.golf.ui.photo.util;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

import www.project.golf.model.NormalData;
import www.project.golf.util.LogUtil;

public class UploadService {

    /**
     * Receives the result messages; set only by the one-argument constructor.
     */
    private Handler handler;

    private static String url = "https://upload.example:8443/golfBack/courtexperience/court-experience!saveExper.action";
    public UploadService(Handler handler){
        this.handler = handler;
    }
    public UploadService(){}
    /**
     * The what codes posted to the handler; callers compare msg.what against these two constants.
     */
    public static final int UPLOAD_SUCCESS = 291;
    public static final int UPLOAD_FAIL = 292;

    /**
     * Runs the upload on a new thread, since Android does not allow network calls on the main
     * thread. Both a false result and any exception become UPLOAD_FAIL.
     */
    public void uploadFileToServer(final Map<String,String> params ,final ArrayList<File> files){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    if(uploadFiles(url , params , files)){
                        handler.sendEmptyMessage(UPLOAD_SUCCESS);
                    }else{
                        handler.sendEmptyMessage(UPLOAD_FAIL);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    handler.sendEmptyMessage(UPLOAD_FAIL);
                }
            }
        }).start();

    }

    /**
     * 获取文件大小
     */
    public static Long getFileSize(File f){
        // Reads the length in bytes through the stream's channel. If the file can't be opened or
        // read, the exception is swallowed and 0 is returned. The stream is closed in finally
        // whether or not the read worked.
        FileInputStream fis = null;
        Long size = 0l;
        try {
           fis = new FileInputStream(f);
            size = fis.getChannel().size();
        } catch (Exception e) {
        } finally {
            if (fis!=null){
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }
        return size ;
    }

    /**
     * Blocking: builds one request, executes it and parses the reply on the calling thread.
     * Exceptions from building or executing the request propagate to the thread in
     * uploadFileToServer.
     */
    private boolean uploadFiles(String url , Map<String,String> params , ArrayList<File> files) throws ClientProtocolException, IOException{
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);
        MultipartEntityBuilder multipartEntity = MultipartEntityBuilder.create();
        new MultipartEntity();

        // In debug builds only, logs each size in whole kilobytes. Integer division means a
        // 2048-byte file logs 2 and a 1000-byte file logs 0.
        if(LogUtil.DEBUG){
            for(int i =0; i<files.size(); i++) {
                LogUtil.d("file size: " + getFileSize(files.get(i)) / 1024);
            }
        }
        multipartEntity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        int  fileCount =0;
        //上传文件
        for(File f :files) {
            // Every image uses the same field name, so N files produce N parts sharing that one
            // name.
            multipartEntity.addBinaryBody("experienceParams.image", f);
            fileCount++;
        }
        //设置contentType
        ContentType contentType = ContentType.create(HTTP.PLAIN_TEXT_TYPE, "UTF-8");
        // Five text parts are read from params by fixed keys and sent as UTF-8 plain text.
        multipartEntity.addPart("experienceParams.content", new StringBody(params.get("content"),contentType));
        multipartEntity.addPart("experienceParams.courtName", new StringBody(params.get("courtName"), contentType));
        multipartEntity.addPart("experienceParams.userId", new StringBody(params.get("userId"), contentType));
        multipartEntity.addPart("experienceParams.pictype", new StringBody(params.get("pictype"), contentType));
        multipartEntity.addPart("experienceParams.authority", new StringBody(params.get("authority"), contentType));
        HttpEntity resEntity = multipartEntity.build();
        httpPost.setEntity(resEntity);

        boolean isSuccess = false;
        HttpResponse response = httpClient.execute(httpPost);
        // Success needs both a 200 status and an error code of "0" in the body. An empty body, or
        // one that fails to parse, leaves isSuccess false.
        if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
            String msg = EntityUtils.toString(response.getEntity());
            if(!TextUtils.isEmpty(msg)){
                try{
                    NormalData normalData = JSON.parseObject(msg, NormalData.class);
                    Log.d("Volley", "返回数据:" + msg);
                    if(normalData!=null&&"0".equals(normalData.getErrorCode())){
                        isSuccess = true;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    isSuccess = false;
                }

            }
        }else{
            // A non-200 reply is only logged; its body is never read.
            try{
                Log.d("Volley", "返回状态码:" + response.getStatusLine().getStatusCode());
            }catch (Exception e){
                e.printStackTrace();
            }
            isSuccess = false;
        }
        return isSuccess;
    }


//活动提交图片功能
    String activiesUrl = "https://upload.example:8443/golfBack/team/golf-events!save.action";
    /**
     * Used instead of activiesUrl when params carries a real eventId.
     */
    String updateActiviesUrl = "https://upload.example:8443/golfBack/team/golf-events!update.action";
    /**
     * Overload for a single file. It always passes activiesUrl; uploadActiviesPic switches to the
     * update URL itself when needed.
     */
    public void uploadFileToServer(final Map<String,String> params ,final File file){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    if(uploadActiviesPic(activiesUrl, params ,file)){
                        handler.sendEmptyMessage(UPLOAD_SUCCESS);
                    }else{
                        handler.sendEmptyMessage(UPLOAD_FAIL);
                    }
                }catch (Exception e){
                    // As in the list upload, an exception is also reported as UPLOAD_FAIL.
                    e.printStackTrace();
                    handler.sendEmptyMessage(UPLOAD_FAIL);
                }
            }
        }).start();
    }

    /**
     * Public and blocking, unlike the list helpers. Chooses create or update by eventId: an empty,
     * missing or literal "null" value sends to activiesUrl, and any other value sends to
     * updateActiviesUrl.
     */
    public boolean uploadActiviesPic(String url , Map<String,String> params ,File file) throws ClientProtocolException,
            IOException {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = null;
        if("".equals(params.get("eventId"))||params.get("eventId") == null||"null".equals(params.get("eventId"))){
            httpPost = new HttpPost(url);
        }else {
            httpPost = new HttpPost(updateActiviesUrl);
        }
        MultipartEntityBuilder multipartEntity = MultipartEntityBuilder.create();
        new MultipartEntity();
        Log.e("filePath", "" + file.getPath());
        // 上传字符集
        Charset chars = Charset.forName("utf-8");
        // UTF-8 is set on the builder itself, in addition to the content type given to each text
        // part.
        multipartEntity.setCharset(chars);
        multipartEntity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        // 上传文件
        multipartEntity.addBinaryBody("image", file);
        Log.e("teamActiviesLaunch","queryBean.userId=" + params.get("userId") + "--event.eventsName=" + params.get("eventsName")
                + "--event.cityId=" + params.get("cityId") + "--event.bTime=" + params.get("btime") + "--event.deadline=" + params.get("deadline")
                + "--event.teamId=" + params.get("teamId") + "--event.eTime=" + params.get("etime") + "--event.applyNum=" + params.get("applyNum")
                + "--event.eventsContent=" + params.get("eventsContent"));

        // 设置contentType
        ContentType contentType = ContentType.create(HTTP.PLAIN_TEXT_TYPE,
                HTTP.UTF_8);
        multipartEntity.addPart("queryBean.userId", new StringBody(params.get("userId"), contentType));
        multipartEntity.addPart("event.eventsName", new StringBody(params.get("eventsName"), contentType));
        multipartEntity.addPart("event.cityId", new StringBody(params.get("cityId"), contentType));
        multipartEntity.addPart("event.btime", new StringBody(params.get("btime"), contentType));
        multipartEntity.addPart("event.deadline", new StringBody(params.get("deadline"), contentType));
        multipartEntity.addPart("event.teamId", new StringBody(params.get("teamId"), contentType));
        multipartEntity.addPart("event.etime", new StringBody(params.get("etime"), contentType));
        multipartEntity.addPart("event.applyNum", new StringBody(params.get("applyNum"), contentType));
        multipartEntity.addPart("event.eventsContent", new StringBody(params.get("eventsContent"), contentType));
        // Uses the same test as the URL choice, so event.id is sent only with an update. For
        // eventId "42" the request goes to updateActiviesUrl with event.id=42; for "null" it goes
        // to activiesUrl with no id part.
        if(!"".equals(params.get("eventId"))&&params.get("eventId")!=null&&!"null".equals(params.get("eventId")))
        multipartEntity.addPart("event.id", new StringBody(params.get("eventId"), contentType));
        HttpEntity resEntity = multipartEntity.build();
        httpPost.setEntity(resEntity);
        boolean isSuccess = false;

        HttpResponse response = httpClient.execute(httpPost);
        // Unlike uploadFiles, a non-200 status is not logged and simply returns false. Parse
        // errors are swallowed and also leave false.
        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            String msg = EntityUtils.toString(response.getEntity());
            Log.e("result", "" + msg);
            if (msg != null) {
                try {
                    NormalData normalData = JSON.parseObject(msg,
                            NormalData.class);
                    if (normalData != null
                            && "0".equals(normalData.getErrorCode())) {
                        isSuccess = true;
                    }
                } catch (Exception e) {
                }

            }
        }
        return isSuccess;
    }






    /**
     * Target for team news posts, used by uploadTeamInfoToServer.
     */
    String teamInfoUrl = "https://upload.example:8443/golfBack/team/golf-team-news!save.action";
    //球队信息提交图片功能
    public void uploadTeamInfoToServer(final Map<String,String> params ,final ArrayList<File> files){
        // Same thread-and-handler pattern as the other two upload methods, sending the file list
        // to teamInfoUrl.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    if(uploadTeamInfo(teamInfoUrl, params, files)){
                        handler.sendEmptyMessage(UPLOAD_SUCCESS);
                    }else{
                        handler.sendEmptyMessage(UPLOAD_FAIL);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    handler.sendEmptyMessage(UPLOAD_FAIL);
                }
            }
        }).start();

    }

    /**
     * Blocking like the others. Every file goes under the field name image, followed by four
     * queryBean text parts. The reply is judged by the same rule: status 200 plus error code "0".
     */
    private boolean uploadTeamInfo(String url , Map<String,String> params , ArrayList<File> files) throws ClientProtocolException, IOException{
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);
        MultipartEntityBuilder multipartEntity = MultipartEntityBuilder.create();
        new MultipartEntity();

        // 上传字符集
        Charset chars = Charset.forName("utf-8");
        multipartEntity.setCharset(chars);
        multipartEntity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        int  fileCount =0;
        // 上传文件
        for(File f :files) {
            multipartEntity.addBinaryBody("image", f);
            fileCount++;
        }

        // 设置contentType
        ContentType contentType = ContentType.create(HTTP.PLAIN_TEXT_TYPE, HTTP.UTF_8);
        multipartEntity.addPart("queryBean.userId", new StringBody(params.get("userId"), contentType));
        multipartEntity.addPart("queryBean.title", new StringBody(params.get("title"), contentType));
        multipartEntity.addPart("queryBean.teamId", new StringBody(params.get("teamId"), contentType));
        multipartEntity.addPart("queryBean.content", new StringBody(params.get("content"), contentType));

        HttpEntity resEntity = multipartEntity.build();
        httpPost.setEntity(resEntity);

        boolean isSuccess = false;
        HttpResponse response = httpClient.execute(httpPost);
        if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
            String msg = EntityUtils.toString(response.getEntity());
            Log.e("result", "" + msg);
            if(msg!=null){
                try{
                    NormalData normalData = JSON.parseObject(msg, NormalData.class);
                    if(normalData!=null&&"0".equals(normalData.getErrorCode())){
                        isSuccess = true;
                    }
                }catch (Exception e){

                }

            }
        }
        return isSuccess;
    }
}
