package Extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

public class JSonParserTest {

	private static JSONObject json(String text) throws Exception {
		return new JSONObject(text);
	}

	@Test
	public void loginResultCodes() throws Exception {
		assertEquals(1, JSonParser.parseLoginResponse(null));
		assertEquals(2, JSonParser.parseLoginResponse(json("{\"err\":\"\"}")));
		assertEquals(3, JSonParser.parseLoginResponse(json("{\"err\":\"Your username and/or password are invalid\"}")));
		assertEquals(3, JSonParser.parseLoginResponse(json("{\"err\":\"The Requested User Doesn't exist\"}")));
		assertEquals(3234, JSonParser.parseLoginResponse(json("{\"err\":\"This user was not yet activated\"}")));
		assertEquals(-1, JSonParser.parseLoginResponse(DataStore.getErrorJson()));
		assertEquals(0, JSonParser.parseLoginResponse(json("{}")));
	}

	@Test
	public void availabilityAndRegistrationAnswers() throws Exception {
		assertTrue(JSonParser.availableEmail(json("{\"response\":true}")));
		assertFalse(JSonParser.availableEmail(json("{\"response\":false}")));
		assertFalse(JSonParser.availableEmail(DataStore.getErrorJson()));
		assertTrue(JSonParser.succesRegistration(json("{\"err\":\"\"}")));
		assertTrue(JSonParser.succesRegistration(json("{}")));
		assertFalse(JSonParser.succesRegistration(json("{\"err\":\"Invalid e-mail address\"}")));
	}
}
