/*
 * Client for a line-based text protocol with an account server. Each request is a comma-separated
 * sentence starting with '$', then '*' and a hex checksum that WmMath computes over the bytes
 * after the '$'. comunication opens a new socket per request and reads one reply line, which check
 * splits into fields and a status. login stores the credentials and the terminal list in static
 * fields that changePassword, add and delete reuse, so those calls rely on an earlier successful
 * login.
 */
package com.daldenia;

import com.RenveNia.WmMath;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class WmProtol {
    /**
     * mResult is "ok" or an error text; mResultArr is set only once a reply passes the '$' and '*'
     * checks, so callers read it only after "ok".
     */
    private static class ProtolResult {
        public String[] mResultArr = null;
        public String mResult = null;
    }

    public static List<Terminal> mListTerminal = new ArrayList<Terminal>();
    public static String mUserName = "";
    public static String mUserPassword = "";

    public static String login(String name, String password) {

        mListTerminal.clear();
        String command = "$WMTL," + name + "," + password;
        byte c = WmMath.getChecksumByOr(command.getBytes(), 1,
                command.getBytes().length - 1);
        command += "*";
        command += WmMath.translateHex(c & 0xff);
        ProtolResult ret = check(comunication(command));
        if (!ret.mResult.equals("ok"))
            return ret.mResult;
        // Status "0" clears the stored credentials and still returns "ok", leaving the terminal
        // list empty because it was cleared above.
        if (ret.mResultArr[1].equals("0")) {
            mUserName = "";
            mUserPassword = "";
            return "ok";
        }

        mUserName = name;
        mUserPassword = password;
        int count = 0;
        try {
            // A missing or non-numeric count leaves count at 0, so no terminals are read.
            count = Integer.valueOf(ret.mResultArr[2]);
        } catch (Exception e) {

        }

        // Each terminal occupies three fields: serial no, remarks, password
        for (int i = 0; i < count; ++i) {
            // The constructor takes serial, password, remarks, so offsets 0, 2, 1 are used;
            // terminal i = 1 reads fields 6, 8 and 7.
            mListTerminal.add(new Terminal(ret.mResultArr[3 + i * 3 + 0],
                    ret.mResultArr[3 + i * 3 + 2], ret.mResultArr[3 + i * 3 + 1]));
        }

        return "ok";
    }

    public static String changePassword(String newPassword) {
        String command = "$WMTC," + mUserName + "," + mUserPassword + ","
                + newPassword;
        byte c = WmMath.getChecksumByOr(command.getBytes(), 1,
                command.getBytes().length - 1);
        command += "*";
        command += WmMath.translateHex(c & 0xff);

        ProtolResult ret = check(comunication(command));
        // The stored password changes only when the server accepts, so later requests keep using
        // valid credentials.
        if (ret.mResult.equals("ok"))
            mUserPassword = newPassword;

        return ret.mResult;
    }

    public static String add(String serialNo, String password, String remarks) {
        String command = "$WMTF," + mUserName + "," + "1" + "," + serialNo
                + "," + password + "," + remarks;
        byte c = WmMath.getChecksumByOr(command.getBytes(), 1,
                command.getBytes().length - 1);
        command += "*";
        command += WmMath.translateHex(c & 0xff);
        ProtolResult ret = check(comunication(command));
        if (!ret.mResult.equals("ok"))
            return ret.mResult;

        // On success this returns reply field 3 rather than "ok".
        return ret.mResultArr[3];
    }

    public static String delete(String serialNo) {
        String command = "$WMTH," + mUserName + "," + "1" + "," + serialNo;
        byte c = WmMath.getChecksumByOr(command.getBytes(), 1,
                command.getBytes().length - 1);
        command += "*";
        command += WmMath.translateHex(c & 0xff);
        ProtolResult ret = check(comunication(command));
        return ret.mResult;
    }

    /**
     * Tests run in order: null or empty gives "error". Text not starting with '$' or without '*'
     * is passed back unchanged, which carries exception messages from comunication. Text after the
     * last '*' is dropped. Fewer than two fields gives "protol error". A negative field 1 becomes
     * the result, so "$WMTL,-3*.." yields "-3".
     */
    private static ProtolResult check(String str) {
        ProtolResult ret = new ProtolResult();
        if (str == null || str.isEmpty()) {
            ret.mResult = "error";
            return ret;
        }

        if (str.charAt(0) != '$') {
            ret.mResult = str;
            return ret;
        }

        int sunPos = str.lastIndexOf('*');
        if (sunPos < 0) {
            ret.mResult = str;
            return ret;
        }

        ret.mResultArr = str.substring(0, sunPos).split(",");
        if (ret.mResultArr.length < 2) {
            ret.mResult = "protol error";
            return ret;
        }

        if (WmMath.translateStringToInt(ret.mResultArr[1]) < 0) {
            ret.mResult = ret.mResultArr[1];
            return ret;
        }

        ret.mResult = "ok";
        return ret;
    }

    /**
     * Connects to port 39700 with a 10-second timeout and sends the request without a line
     * terminator. It returns the first reply line, or the exception message on any failure. A
     * closed stream gives null, which check turns into "error".
     */
    private static String comunication(String msg) {
        String ret = "";
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(SERVER_URL, 39700), 10000);
            OutputStream outputStream = socket.getOutputStream();
            outputStream.write(msg.getBytes("UTF-8"));
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    socket.getInputStream()));
            ret = in.readLine();
            outputStream.flush();
            in.close();
            outputStream.close();
        } catch (Exception e) {
            ret = e.getMessage();
        }

        return ret;
    }

    // the account server; the system property "daldenia.server" points it elsewhere
    public static final String SERVER_URL = System.getProperty("daldenia.server", "203.0.113.10");

    /**
     * One terminal of the logged-in account, filled from the login reply.
     */
    public static class Terminal {
        public String mSerialNo;
        public String mPassword;
        public String mRemarks;

        public Terminal(String serialNo, String password, String remarks) {
            mSerialNo = serialNo;
            mPassword = password;
            mRemarks = remarks;
        }

    }
}
