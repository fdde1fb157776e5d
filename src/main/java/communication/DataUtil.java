package communication;

import processing.core.PApplet;

public class DataUtil {

  public static final int MOTOR_MIN_VALUE = 0;
  public static final int MOTOR_MAX_VALUE = 99;

  private static final double epsilon = 0.0001;
  PApplet host;
  ConnectionUtil connection;

  public int lastValueSent;
  public int lastMotorSent;

  public DataUtil(PApplet host, ConnectionUtil connection) {
    lastValueSent = -1;
    lastMotorSent = -1;
    this.host = host;
    this.connection = connection;
  }

  /***
   * Writes a servo speed-change signal to the serial port as three ASCII
   * digits: the servo number followed by the speed 00 - 99. Repeating the
   * last signal sends nothing.
   */
  public void write(int servoNr, int servoSpeed) {
    // Clamps to the two-digit range 0 to 99, matching MOTOR_MIN_VALUE and MOTOR_MAX_VALUE.
    if (servoSpeed > MOTOR_MAX_VALUE)
      servoSpeed = MOTOR_MAX_VALUE;

    if (servoSpeed < MOTOR_MIN_VALUE)
      servoSpeed = MOTOR_MIN_VALUE;

    // Compares and records the clamped pair, the signal that is sent.
    if (Math.abs(servoSpeed - lastValueSent) < epsilon && Math.abs(servoNr - lastMotorSent) < epsilon)
      return;
    lastMotorSent = servoNr;
    lastValueSent = servoSpeed;

    char[] array = { 0, 0, 0 };

    // Only servo numbers 0 to 9 become one digit; servo 2 at speed 7 is sent as "207".
    array[0] = (char) (servoNr + '0');
    array[1] = (char) (servoSpeed / 10 + '0');
    array[2] = (char) (servoSpeed % 10 + '0');
    String str = new String(array);
    write(str);
  }

  /**
   * Writes the specified string (if a device is connected) to the selected
   * serial connection.
   */
  public void write(String string) {
    PApplet.println("sending: " + string);
    if (connection.isConnected)
      connection.serial.write(string);
    else
      PApplet.println("not connected");
  }


  public void receiveData() {
    if (connection == null || !connection.isConnected)
      return;

    boolean rec = false;
    // Drains everything buffered in one call and logs each chunk as it was read, not split into
    // lines.
    while (connection.serial.available() > 0) {
      String inBuffer = connection.serial.readString();
      if (inBuffer != null) {
        PApplet.println(inBuffer);
        rec = true;
      }
    }
    if (rec)
      PApplet.println("received");
  }

}
