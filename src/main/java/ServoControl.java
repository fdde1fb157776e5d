/*
 * Drives servos over serial from a Processing window: setup prints the port list, keys pick a port
 * and connect or disconnect, and each frame reads input and, while the mouse is held, sends a
 * servo and speed taken from the pointer.
 */
import communication.ConnectionUtil;
import communication.DataUtil;
import processing.core.PApplet;

public class ServoControl extends PApplet {
  ConnectionUtil connection;
  DataUtil data;

  public static void main(String[] args) {
    PApplet.main("ServoControl");
  }

  public void settings() {
    size(400, 400);
  }

  public void setup() {
    connection = new ConnectionUtil(this);
    // DataUtil is handed the connection, so the connection has to be built first.
    data = new DataUtil(this, connection);
    printArray(connection.getPortList());
  }

  public void draw() {
    data.receiveData();
    // Servo 0 to 9 from the height split into ten bands, speed from the left to the right edge.
    if (mousePressed)
      data.write(mouseY * 10 / height,
          (int) map(mouseX, 0, width, DataUtil.MOTOR_MIN_VALUE, DataUtil.MOTOR_MAX_VALUE));
  }

  public void keyPressed() {
    // Digits map straight to a port index, so only the first ten ports can be chosen.
    if (key >= '0' && key <= '9')
      connection.handlePortSelection(key - '0');
    else if (key == 'c')
      connection.connect();
    else if (key == 'd')
      connection.disconnect();
  }
}
