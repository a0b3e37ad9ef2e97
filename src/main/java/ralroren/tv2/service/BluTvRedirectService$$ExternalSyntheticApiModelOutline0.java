package ralroren.tv2.service;
