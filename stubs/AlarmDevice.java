/*
 * Stand-in for the gas alarm's hotspot socket, a device that can't be had here. It listens on
 * 127.0.0.1 port 20356 (SearchDetailAct.DEVICE_AP_PORT), answers the line "RDMAC" with
 * "device_id:<its id>" and a line "SNAME<ssid>\tSPASSWORD<password>" with "0", and keeps each
 * connection open for more lines, like the device.
 *
 * Run: java stubs/AlarmDevice.java <id> [port]
 */

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class AlarmDevice {

    public static void main(String[] args) throws IOException {
        String id = args[0];
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 20356;
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"))) {
            System.out.println("Alarm stand-in " + id + " on 127.0.0.1:" + port);
            while (true) {
                Socket socket = server.accept();
                new Thread(() -> serve(socket, id)).start();
            }
        }
    }

    static void serve(Socket socket, String id) {
        try (Socket s = socket;
             BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
             PrintWriter out = new PrintWriter(s.getOutputStream(), true)) {
            String line;
            while ((line = in.readLine()) != null) {
                System.out.println("got: " + line);
                if (line.equals("RDMAC")) {
                    out.println("device_id:" + id);
                } else if (line.startsWith("SNAME") && line.contains("\tSPASSWORD")) {
                    out.println("0");
                }
            }
        } catch (IOException e) {
            System.out.println("connection ended: " + e.getMessage());
        }
    }
}
