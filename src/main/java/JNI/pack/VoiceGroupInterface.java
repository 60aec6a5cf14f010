/*
 * Static native bindings for a voice group session: joining with a password, manager list and
 * speak mode; reading session, game and user details; speaking rights, kicking and reconnecting;
 * and sending text and raw voice buffers. The class loads no library itself, so these calls need
 * the native library to be loaded elsewhere first.
 */
package JNI.pack;

public class VoiceGroupInterface {

	public native static void joinSession(int sessionid, String descrption, String password, int[] managers, int speakMode);

	public native static int getCurSessionId();

	public native static void setCurSessionName(String sessionName);

	public native static String getCurSessionName();

	public native static String getGamePackageName();

	public native static String getGameName();

	public native static String getUserList();

	public native static void dismissGroup();

	public native static void stopSpeak();

	public native static void getSpeakRight();

	public native static void leaveSession();

	public native static void setPassword(String password);

	public native static boolean havePassword();

	public native static void kickOffUser(int kickId);

	public native static int getGroupPing();

	public native static void setSpeakMode(int mode);

	public native static int getSpeakMode();

	public native static int getMaxUserLimit();

	public native static void reconnect();

	public native static int getVoices(int[] uses, byte[] buffer, int []len);

	public native static boolean sendText(String text);

	public native static void sendVoice(byte[] buffer, int length);
}
