/*
 * Runs the sketch end to end against a Python stub board, which is started on a fixed port path
 * before the tests and stopped after them. Each test sends standard output to a buffer and calls
 * setup, then drives the sketch by setting its key and mouse fields and calling keyPressed or
 * draw, and checks the printed log.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import org.junit.*;
import processing.serial.Serial;

public class ServoControlTest {
  static final String PORT = "/dev/ttyACM97";
  static final PrintStream STDOUT = System.out;
  static Process board;
  ByteArrayOutputStream out = new ByteArrayOutputStream();
  ServoControl sketch = new ServoControl();

  @BeforeClass
  public static void startBoard() throws Exception {
    board = new ProcessBuilder("python3", "stubs/servo_device.py", PORT).inheritIO().start();
    // Polls every 50 ms until the stub has created the port, so that setup can list it.
    while (!new File(PORT).exists())
      Thread.sleep(50);
  }

  @AfterClass
  public static void stopBoard() throws Exception {
    board.destroy();
    board.waitFor();
  }

  @Before
  public void setUp() {
    System.setOut(new PrintStream(out, true));
    sketch.setup();
  }

  @After
  public void tearDown() {
    sketch.connection.disconnect();
    System.setOut(STDOUT);
  }

  void key(char key) {
    sketch.key = key;
    sketch.keyPressed();
  }

  void connect() {
    // Presses the digit for the stub port's index in the list, so it needs to be among the first
    // ten ports.
    key((char) ('0' + Arrays.asList(sketch.connection.getPortList()).indexOf(PORT)));
    key('c');
  }

  @Test
  public void listsPorts() {
    assertTrue(out.toString().contains("\"" + PORT + "\""));
  }

  @Test
  public void choosesPortAndConnectsOnce() {
    key('c');
    assertFalse(sketch.connection.isConnected);
    connect();
    assertTrue(sketch.connection.isConnected);
    Serial serial = sketch.connection.serial;
    key('c');
    assertSame(serial, sketch.connection.serial);
  }

  @Test
  public void sendsServoSpeedAndLogsAnswer() throws Exception {
    connect();
    sketch.mouseX = 50;
    sketch.mouseY = 25;
    sketch.mousePressed = true;
    sketch.draw();
    // Frame 249 is servo 2 followed by speed 49.
    assertTrue(out.toString().contains("sending: 249"));
    sketch.mousePressed = false;
    // Keeps calling draw, up to 50 times 100 ms apart, so that receiveData can log the stub's
    // reply.
    for (int i = 0; i < 50 && !out.toString().contains("received"); i++) {
      Thread.sleep(100);
      sketch.draw();
    }
    assertTrue(out.toString().matches("(?s).*servo 2 speed 49\\s+received\\s+"));
  }

  @Test
  public void disconnects() {
    connect();
    key('d');
    assertFalse(sketch.connection.serial.port.isOpened());
    sketch.mousePressed = true;
    sketch.draw();
    assertTrue(out.toString().endsWith("disconnected serial\nsending: 000\nnot connected\n"));
  }

  @Test
  public void refusesPortPastListAndIgnoresDisconnectWithoutConnection() {
    sketch.connection.handlePortSelection(sketch.connection.getPortList().length);
    assertFalse(sketch.connection.connect());
    sketch.connection.disconnect();
    assertFalse(out.toString().contains("disconnected"));
  }

  @Test
  public void writeClampsAndSkipsRepeatsOfSentSignal() {
    // Drops the port list that setup printed.
    out.reset();
    sketch.data.write(2, 7);
    sketch.data.write(2, 150);
    sketch.data.write(2, 99);
    sketch.data.write(2, 120);
    sketch.data.write(2, -5);
    // 150 goes out as 99, the second 99 and 120 repeat it and are skipped, and -5 goes out as 0.
    assertEquals("sending: 207\nnot connected\nsending: 299\nnot connected\n"
        + "sending: 200\nnot connected\n", out.toString());
  }
}
