/*
 * Command-line entry point that loads a MagicOrchid engine from a JSON config. It then either
 * prints the engine's calculate() report, or reads a request JSON, runs doSpin on it and prints
 * the response as JSON.
 */
package com.h5g.math.games.magicorchid;

import com.google.gson.Gson;
import com.h5g.math.EngineRequest;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Start: Main <config.json> calculate | Main <config.json> spin <request.json>
 */
public class Main {
	/**
	 * Reads the config into the engine by field name and precomputes its paytables.
	 */
	public static MagicOrchid load(String config) throws IOException {
		MagicOrchid engine = new Gson().fromJson(Files.readString(Path.of(config)), MagicOrchid.class);
		// Gson fills the fields directly, so any precomputed tables must be built here, before the
		// engine serves calculate or doSpin.
		engine.initializeEngine();
		return engine;
	}

	public static void main(String[] args) throws IOException {
		boolean calculate = args.length == 2 && args[1].equals("calculate");
		// Any argument count or mode other than the two forms exits with status 2 before the
		// config is read.
		if(!calculate && !(args.length == 3 && args[1].equals("spin"))) {
			System.err.println("usage: Main <config.json> calculate | Main <config.json> spin <request.json>");
			System.exit(2);
		}
		MagicOrchid engine = load(args[0]);
		if(calculate) {
			// print rather than println, so the report text is written exactly as returned.
			System.out.print(engine.calculate());
		} else {
			Gson gson = new Gson();
			EngineRequest request = gson.fromJson(Files.readString(Path.of(args[2])), EngineRequest.class);
			System.out.println(gson.toJson(engine.doSpin(request)));
		}
	}
}
