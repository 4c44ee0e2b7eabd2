// Example data, not real results: a few communes of two departments, for a try of the program.
db.communes.insertMany([
	{ idD: "01", ins: 1000, abs: 300, vot: 700, blc: 20, nul: 10, liste: [{ nomP: "Parti A", nbrV: 400 }, { nomP: "Parti B", nbrV: 270 }] },
	{ idD: "01", ins: 500, abs: 100, vot: 400, blc: 5, nul: 5, liste: [{ nomP: "Parti A", nbrV: 150 }, { nomP: "Parti C", nbrV: 240 }] },
	{ idD: "02", ins: 800, abs: 200, vot: 600, blc: 10, nul: 10, liste: [{ nomP: "Parti A", nbrV: 330 }, { nomP: "Parti B", nbrV: 250 }] }
]);
