// Included in a model's scripting scope before the IDE's first script: IloOdmsIde answers the IDE's questions to the
// engine.
var IloOdmsIde = {
	getProfile : function() {
		return String(thisOplModel.getSettings().getProfiler());
	},
	getConflicts : function() {
		return String(thisOplModel.getCplex().refineConflict());
	},
	hasRelaxations : function() {
		return thisOplModel.getCplex().feasOpt().length() > 0;
	},
	getRelaxations : function() {
		return String(thisOplModel.getCplex().feasOpt());
	}
};
