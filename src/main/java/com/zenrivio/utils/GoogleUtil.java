/*
 * Fetches route text from the server or a local file, turns Directions-style JSON (status, routes,
 * legs, steps) into HashMaps, and formats metres and seconds as Chinese distance and duration
 * strings. Network results reach callers through an Android Handler: each message carries the
 * caller's id in what, arg1 set to 1 on success or 0 on failure, and the response text or error
 * message in obj. GetDataFromFile and getRoutePlanList both read text through getUrlContent, and
 * getRoutePlanList feeds that text straight into getRouteBusPlanInfo. The parse methods catch
 * their own errors and return null when the JSON does not match what they expect.
 */
package com.zenrivio.utils;

import com.zenrivio.Constant;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class GoogleUtil {

    /**
     * Reads the whole response body as UTF-8 and blocks until it ends, so it must not run on the
     * Android main thread. Any failure to connect or read propagates to the caller as IOException.
     */
    static public StringBuilder getUrlContent(String urlString)throws IOException
    {
        StringBuilder result = new StringBuilder();
        URL url = new URL(urlString);
        // 建立一个新的HttpURLConnection对象
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        // 允许输入
        con.setDoInput(true);
        // 连接HttpURLConnection对象
        InputStream input = con.getInputStream();
        try {
            // 建立输入流缓冲区
            BufferedReader br = new BufferedReader(new InputStreamReader
                    (input, "UTF-8"));
            String line;
            // 从输入流缓冲区读取信息
            while ((line = br.readLine()) != null) {
                // readLine drops line terminators and the lines are appended back to back, so a
                // body of "a\nb" comes back as "ab"; JSON input still parses because its newlines
                // are only whitespace.
                result.append(line);
            }
        } finally {
            // 取消输入流联接
            input.close();
            // 切断HttpURLConnection对象
            con.disconnect();
        }
        return result;
    }

    /**
     * Reads a local file as UTF-8 and returns its lines joined with no separator. A path that is
     * not an existing regular file, or any error while opening or reading, only prints a message,
     * so the caller gets an empty builder or whatever was read before the error and must check the
     * length itself.
     */
    public static StringBuilder readTxtFile (String filePath) {
        StringBuilder sb = new StringBuilder ();
        try {
            String encoding = "UTF-8";
            File file = new File (filePath);
            if (file.isFile () && file.exists ()) { //判断文件是否存在
                InputStreamReader read = new InputStreamReader (new FileInputStream (file), encoding);//考虑到编码格式
                BufferedReader bufferedReader = new BufferedReader (read);
                String lineTxt = null;
                while ((lineTxt = bufferedReader.readLine ()) != null) {
                    sb.append (lineTxt);
                }
                read.close ();
            } else {
                System.out.println ("找不到指定的文件");
            }
        } catch (Exception ex) {
            System.out.println ("读取文件内容出错");
            ex.printStackTrace ();
        }

        return sb;
    }

    /**
     * Downloads bus.txt from the server, parses it with getRouteBusPlanInfo and wraps the list
     * under the key "busInfo"; that value is null when the status is not "OK" or the text does not
     * parse. Runs on the calling thread and throws IOException if the download fails.
     */
    static public Map getRoutePlanList(String origin,String dest,String key) throws IOException
    {
        List<HashMap<String, Object>> busInfo = getRouteBusPlanInfo(getUrlContent(Constant.SERVER_URL + "bus.txt").toString());
        Map map = new HashMap();
        map.put("busInfo",busInfo);
        return map;
    }

    /**
     * Downloads one of three route files on a new background thread and posts the text to handler
     * with what = msgId and arg1 = 1, or the exception message with arg1 = 0 when the download
     * throws IOException. The call returns at once; the result arrives later on the handler's own
     * thread.
     */
    static public void GetDataFromFile(final String mode, final Handler handler, final int msgId)
    {
        Thread thrend = new Thread()
        {
            @Override
            public void run() {
                super.run();
                // walking.txt is the default: "drive" selects drivering.txt, "bus" selects bus.txt
                // and any other value keeps walking. mode must not be null, because equals is
                // called on it inside the thread.
                String path =Constant.SERVER_URL + "walking.txt";
                if (mode.equals("drive")) {
                    path =Constant.SERVER_URL + "drivering.txt";
                }
                else if (mode.equals("bus")) {
                    path =Constant.SERVER_URL + "bus.txt";
                }
                try {
                    StringBuilder  sb = getUrlContent(path);
                    Message msg = new Message();
                    msg.what = msgId;
                    msg.arg1 = 1;
                    msg.obj  = sb.toString();
                    handler.sendMessage(msg);
                }catch (IOException e)
                {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = msgId;
                    msg.arg1 = 0;
                    msg.obj  = e.getMessage();
                    handler.sendMessage(msg);
                }
            }
        };
        thrend.start();
    }

    /**
     * Posts requestParams through the xUtils asynchronous client and forwards the outcome to
     * handler: the response text with arg1 = 1, or the error message with arg1 = 0. A null handler
     * drops the result, and a cancelled request sends no message at all, so a caller waiting on
     * msgID only ever sees success or error.
     */
    public static void HttpGoogleAPI(RequestParams requestParams, final Handler handler, final int msgID) {

        try {
            x.http().post (requestParams, new Callback.CommonCallback<String> () {
                @Override
                public void onSuccess(String responseInfo) {
                    if (handler != null) {
                        Message message = new Message ();
                        message.what = msgID;
                        message.obj = responseInfo;
                        message.arg1 = 1;
                        handler.sendMessage (message);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    if (handler != null) {
                        Message message = new Message ();
                        message.what = msgID;
                        message.obj = ex.getMessage ();
                        message.arg1 = 0;
                        handler.sendMessage (message);
                    }
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace ();
        }
    }

    //开车路线解析
    static public HashMap<String, Object> PaserDriveData(String result)
    {
        // Takes only the first route and its first leg, returning the distance value in metres
        // (long), the duration value in seconds (int), both addresses, and under "steps" the
        // non-empty html_instructions of each step in order. A status other than "OK" or an empty
        // routes or legs array yields null. A missing field or malformed JSON throws inside the
        // try, lands in the catch and also yields null.
        try
        {
            JSONObject dataJson = new JSONObject(result);
            String status = dataJson.getString("status");
            if ("OK".equals(status))
            {
                JSONArray resultArray = dataJson.getJSONArray("routes");
                if (resultArray != null && resultArray.length() > 0)
                {
                    JSONObject oPath = (JSONObject) resultArray.get(0);
                    JSONArray legsArray = oPath.getJSONArray("legs");
                    if (legsArray != null && legsArray.length() > 0)
                    {
                        JSONObject oLegs0 = (JSONObject) legsArray.get(0);
                        JSONObject oDistance = oLegs0.getJSONObject("distance");
                        long distance = oDistance.getLong("value");

                        JSONObject oDuration = oLegs0.getJSONObject("duration");
                        int duration = oDuration.getInt("value");

                        String start_address = oLegs0.getString("start_address");
                        String end_address = oLegs0.getString("end_address");

                        JSONArray stepsArray = oLegs0.getJSONArray("steps");
                        List stepsList = new LinkedList();
                        if (stepsArray != null)
                        {
                            for (int i = 0; i < stepsArray.length(); i++)
                            {
                                JSONObject oStepsArr = (JSONObject) stepsArray.get(i);
                                // 这里用String保存html_instructions信息
                                String html_instructions = oStepsArr.getString("html_instructions");

                                if (html_instructions != null && html_instructions.length() > 0) {
                                    stepsList.add(html_instructions);
                                }
                            }
                        }

                        HashMap<String, Object> routeInfo = new HashMap<String, Object>();
                        routeInfo.put("distance", distance);
                        routeInfo.put("duration", duration);
                        routeInfo.put("start_address", start_address);
                        routeInfo.put("end_address", end_address);
                        routeInfo.put("steps", stepsList);

                        return routeInfo;
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    static public HashMap<String, Object> PaserWalkData(String result)
    {
        // Parses walking text exactly as PaserDriveData does, reading the first route and first
        // leg for distance, duration, addresses and non-empty step instructions, with null for a
        // non-"OK" status, empty arrays or any JSON error.
        try
        {
            JSONObject dataJson = new JSONObject(result);
            String status = dataJson.getString("status");
            if ("OK".equals(status))
            {
                JSONArray resultArray = dataJson.getJSONArray("routes");
                if (resultArray != null && resultArray.length() > 0)
                {
                    JSONObject oPath = (JSONObject) resultArray.get(0);
                    JSONArray legsArray = oPath.getJSONArray("legs");
                    if (legsArray != null && legsArray.length() > 0)
                    {
                        JSONObject oLegs0 = (JSONObject) legsArray.get(0);
                        JSONObject oDistance = oLegs0.getJSONObject("distance");
                        long distance = oDistance.getLong("value");

                        JSONObject oDuration = oLegs0.getJSONObject("duration");
                        int duration = oDuration.getInt("value");

                        String start_address = oLegs0.getString("start_address");
                        String end_address = oLegs0.getString("end_address");

                        JSONArray stepsArray = oLegs0.getJSONArray("steps");
                        List stepsList = new LinkedList();
                        if (stepsArray != null)
                        {
                            for (int i = 0; i < stepsArray.length(); i++) {
                                JSONObject oStepsArr = (JSONObject) stepsArray.get(i);
                                // 这里用String保存html_instructions信息
                                String html_instructions = oStepsArr.getString("html_instructions");

                                if (html_instructions != null && html_instructions.length() > 0) {
                                    stepsList.add(html_instructions);
                                }
                            }
                        }

                        HashMap<String, Object> routeInfo = new HashMap<String, Object>();
                        routeInfo.put("distance", distance);
                        routeInfo.put("duration", duration);
                        routeInfo.put("start_address", start_address);
                        routeInfo.put("end_address", end_address);
                        routeInfo.put("steps", stepsList);

                        return routeInfo;
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    static public List<HashMap<String, Object>> getRouteBusPlanInfo(String result)
    {
        // Builds one map per route, unlike the single-route parsers. Each route's first leg gives
        // distance, duration, total walking distance, a step list and a busName summary, and
        // routes whose legs array is empty are skipped. Steps whose travel_mode is neither WALKING
        // nor TRANSIT are left out. A non-"OK" status returns null, and a missing field in any one
        // route throws into the catch, so one bad route makes the whole result null rather than
        // shortening the list.
        try {
            JSONObject dataJson = new JSONObject(result.toString());
            String status = dataJson.getString("status");
            if ("OK".equals(status)) {
                JSONArray resultArray = dataJson.getJSONArray("routes");
                List routeList = new LinkedList();
                for (int k=0;k<resultArray.length();k++)
                {
                    JSONObject oPath = (JSONObject) resultArray.get(k);
                    JSONArray legsArray = oPath.getJSONArray("legs");
                    if (legsArray != null && legsArray.length() > 0) {
                        JSONObject oLegs0 = (JSONObject) legsArray.get(0);
                        JSONObject oDistance = oLegs0.getJSONObject("distance");
                        long distance = oDistance.getLong("value");

                        JSONObject oDuration = oLegs0.getJSONObject("duration");
                        int duration = oDuration.getInt("value");
                        // Sums the distance of every WALKING step in this leg; for example,
                        // walking steps of 120 and 350 give 470. It restarts at 0 for each route,
                        // so routes never share a total.
                        long walkDistance = 0;

                        List stepsList = new LinkedList();
                        JSONArray stepsArray = oLegs0.getJSONArray("steps");
                        if (stepsArray != null) {
                            for (int i = 0; i < stepsArray.length(); i++) {
                                JSONObject oStepsArr = (JSONObject) stepsArray.get(i);
                                String travel_mode = oStepsArr.getString("travel_mode");
                                if ("WALKING".equals(travel_mode)) {
                                    JSONObject oDistance2 = oStepsArr.getJSONObject("distance");
                                    long distance2 = oDistance2.getLong("value");
                                    walkDistance += distance2;
                                    // The sub-steps of a WALKING step become a list of instruction
                                    // strings, stored under "steps" with travel_mode "WALKING".
                                    // The sub-steps array is required, and an empty one gives an
                                    // empty list.
                                    JSONArray stepsArray2 = oStepsArr.getJSONArray("steps");
                                    List stepsList2 = new LinkedList();
                                    for (int j = 0; j < stepsArray2.length(); j++) {
                                        JSONObject oStepsSub = (JSONObject) stepsArray2.get(j);
                                        // 这里用String保存html_instructions信息
                                        String html_instructions = "";
                                        // A sub-step with no html_instructions, or an empty one,
                                        // borrows the parent walking step's instruction, so the
                                        // same text can appear several times in the list.
                                        if (!oStepsSub.optString("html_instructions").isEmpty()) {
                                            html_instructions = oStepsSub.getString("html_instructions");
                                        } else {
                                            html_instructions = oStepsArr.getString("html_instructions");
                                        }

                                        if (html_instructions != null && html_instructions.length() > 0) {
                                            stepsList2.add(html_instructions);
                                        }
                                    }
                                    Map mapSteps = new HashMap();
                                    mapSteps.put("travel_mode", "WALKING");
                                    mapSteps.put("steps", stepsList2);
                                    stepsList.add(mapSteps);
                                } else {
                                    if ("TRANSIT".equals(travel_mode)) {
                                        JSONObject transit_details = oStepsArr.getJSONObject("transit_details");
                                        // A TRANSIT step becomes a map holding the line's
                                        // short_name, the step's start_location read as a string,
                                        // and the departure and arrival stop names.
                                        String start_location = oStepsArr.getString("start_location");
                                        if (transit_details != null) {
                                            // 只校验num_stops字段存在
                                            transit_details.getInt("num_stops");
                                            JSONObject line = transit_details.getJSONObject("line");
                                            String short_name = line.getString("short_name");

                                            JSONObject departure_stop = transit_details.getJSONObject("departure_stop");
                                            JSONObject arrival_stop = transit_details.getJSONObject("arrival_stop");
                                            String startName = "";
                                            String endName = "";
                                            if (departure_stop!=null)
                                                startName = departure_stop.getString("name");
                                            if (arrival_stop!=null)
                                                endName = arrival_stop.getString("name");
                                            Map mapSteps = new HashMap();
                                            mapSteps.put("travel_mode", "TRANSIT");
                                            mapSteps.put("short_name", short_name);
                                            mapSteps.put("start_location", start_location);
                                            mapSteps.put("startName", startName);
                                            mapSteps.put("endName", endName);
                                            stepsList.add(mapSteps);
                                        }
                                    }
                                }
                            }
                        }

                        HashMap<String, Object> routeInfo = new HashMap<String, Object>();
                        routeInfo.put("distance", distance);
                        routeInfo.put("duration", duration);
                        routeInfo.put("walkDistance", walkDistance);
                        String busName = "";
                        for(int i=0;i<stepsList.size();i++)
                        {
                            Map<String, Object> stepMap = (Map)stepsList.get(i);
                            String travel_mode = (String) stepMap.get("travel_mode");
                            if ("TRANSIT".equals(travel_mode)) {
                                if (busName.length()>0)
                                    busName += " > ";
                                busName+=stepMap.get("short_name");
                            }
                        }
                        routeInfo.put("busName", busName);
                        routeInfo.put("steps", stepsList);
                        routeList.add(routeInfo);
                    }
                }
                // An "OK" response with no usable routes returns an empty list rather than null.
                return routeList;
            }
        }catch (Exception e) {
            e.printStackTrace ();
        }
        return null;
    }

    /**
     * Formats metres for display. Below 1000 the value stays in whole metres, so 850 gives "850米".
     * From 1000 up it becomes kilometres rounded half-up to two decimals, so 1500 gives "1.50公里"
     * and 1234 gives "1.23公里".
     */
    private static String convertDistance(long distance){
        String ret="";
        if(distance >= 1000){
            BigDecimal d = new BigDecimal(distance/1000.0);
            ret = d.setScale(2, BigDecimal.ROUND_HALF_UP)+"公里";
        }else{
            ret = distance+"米";
        }
        return ret;
    }

    /**
     * Formats seconds for display and drops leftover seconds. Under one hour only whole minutes
     * are shown, so 125 gives "2分钟" and 59 gives "0分钟". Exactly 3600 gives "1小时 " with a trailing
     * space, because the minutes part is left out when it is zero.
     */
    public static String convertDuration(int duration)
    {
        String ret="";
        if(duration >= 60*60){
            // Minutes are the remainder after the whole hours: 3900 gives "1小时 5分钟".
            int ihour = duration/(60*60);
            int min = duration%(60*60)/60;
            if (min>0)
                ret = ihour+"小时 "+min+"分钟";
            else
                ret = ihour+"小时 ";
        }else{
            int m = duration/60;
            ret = m+"分钟";
        }
        return ret;
    }

}
