/*
 * Sends SDK report records to a stats endpoint over HTTP POST. The SDKReportInfo overload
 * serializes the record into little-endian bytes, wraps them as a JSON array and passes the JSON
 * text to the byte-array overload. That overload opens a connection, writes the body, reads the
 * JSON reply and maps it to an IReport.ReportResult code. httpConnect holds the connection only
 * for the length of one call and is cleared in finally, so each send opens its own connection.
 */
package sg.bigo.opensdk.libreport.report

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.json.JSONArray
import org.json.JSONObject
import sg.bigo.opensdk.libreport.proto.SDKReportInfo
import sg.bigo.opensdk.utils.Log

private const val TAG = "HttpReport"

class HttpReport : IReport {
    var curUrl: String? = null

    /**
     * Falls back to the built-in endpoint while curUrl is null; set curUrl before calling report
     * to send elsewhere.
     */
    fun getReportUrl() : String {
        return curUrl?: "https://stats.example/statsapi/upreport"
    }

    var httpConnect: HttpURLConnection? = null
    /**
     * Returns CODE_NOERR only for HTTP 200 with a JSON body whose "code" is 0. It returns
     * CODE_DATAERR for 200 with any other code, and CODE_NETWORK for any other status or any
     * exception, including an unparsable body or a missing "code".
     */
    fun report(data: ByteArray) : Int {
        var result = IReport.ReportResult.CODE_NETWORK
        try {
            if (httpConnect == null) {
                val url = URL(getReportUrl())
                val connection = url.openConnection() as HttpURLConnection

                connection.connectTimeout = 10000
                connection.readTimeout = 10000
                connection.doOutput = true
                connection.doInput = true
                connection.useCaches = false
                connection.instanceFollowRedirects = false
                connection.requestMethod = "POST"
                connection.setRequestProperty("Content-Type", "application/json;charset=utf-8")
                // Content-Length is taken from data.size, so it must match exactly the bytes
                // written to the output stream below.
                connection.setRequestProperty("Content-Length", data.size.toString())
                connection.connect()
                httpConnect = connection
            }

            httpConnect?.let { connect ->
                connect.outputStream.write(data)
                val code = connect.responseCode
                if (code == 200) {
                    val reader = BufferedReader(InputStreamReader(connect.inputStream, "UTF-8"))
                    var line = reader.readLine()
                    val sb: StringBuffer = StringBuffer()
                    while (line != null) {
                        sb.append(line)
                        line = reader.readLine()
                    }
                    val resObj = JSONObject(sb.toString())
                    val retCode = resObj.getInt("code")
                    Log.e(TAG, "result:" + sb.toString())
                    result = if (retCode == 0) {
                        IReport.ReportResult.CODE_NOERR
                    } else {
                        IReport.ReportResult.CODE_DATAERR
                    }
                } else {
                    result = IReport.ReportResult.CODE_NETWORK
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "report() called with: reportInfo = $data ${e.message}" )
            // The finally block still runs after this return, so the connection is disconnected on
            // failure too.
            return IReport.ReportResult.CODE_NETWORK
        } finally {
            httpConnect?.let {
                try {
                    it.disconnect()
                } catch (e: IOException) {
                    Log.d(TAG, "关闭HTTP连接!", e)
                }
            }
            // Clearing the field makes the next call build a new connection with its own
            // Content-Length.
            httpConnect = null
        }
        return result
    }

    override fun report(reportInfo: SDKReportInfo): Int {
        return try {
            val byteBuffer = ByteBuffer.allocate(reportInfo.size())
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN)
            reportInfo.marshall(byteBuffer)
            (byteBuffer as Buffer).rewind()
            // rewind set position to 0, so remaining() is the whole capacity from size(), and the
            // array gets size() bytes whatever marshall wrote.
            val data = ByteArray(byteBuffer.remaining())
            byteBuffer[data]
            val jsonObject = JSONObject()
            // Each byte becomes a signed JSON number; for example, bytes 0x01 and 0xFE give
            // "data":[1,-2] next to "showbody":0.
            jsonObject.putOpt("data", JSONArray(data.toList()))
            jsonObject.put("showbody", 0)
            Log.e(TAG, "send info ！-> $reportInfo")
            val optBytes = jsonObject.toString().toByteArray()
            report(optBytes)
        } catch (e: Exception) {
            Log.e(TAG, "report: ", e)
            // Serialization or JSON errors land here as CODE_DATAERR; network failures inside
            // report(optBytes) are caught there and come back as CODE_NETWORK.
            IReport.ReportResult.CODE_DATAERR
        }
    }
}
