package net;

import java.util.HashMap;

/** The parameters of one SDK request (pre-fetch or login), by name. */
public class TaskRequest extends HashMap<String, Object> {
}
