package unnamed;

// SKELETON: compiles only; to be written for real.
public class GLThreadManager {
    public GLThreadManager(byte b) {}
}
