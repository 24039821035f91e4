package host;

/**
 * JUnit category of the tests that run inside the test player program (its own manifest and
 * resource table): pom.xml's surefire execution "testplayer" runs only these, the default one none.
 */
public interface TestPlayerProgram {
}
