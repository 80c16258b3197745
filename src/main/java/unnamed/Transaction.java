package unnamed;

// SKELETON: compiles only; to be written for real.
public class Transaction {}
